package com.quanelor.data.searchresult.map.realist

/**
 * One unit of a property parcel picked on the map (unit is empty for a parcel of one unit); url
 * opens its off-market listing page.
 */
data class ParcelInfo(val unit: String, val url: String)
