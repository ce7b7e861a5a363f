package com.quanelor.data.searchresult.map.realist

/**
 * A property parcel picked on the map; url opens its off-market listing page.
 */
data class ParcelInfo(val url: String)
