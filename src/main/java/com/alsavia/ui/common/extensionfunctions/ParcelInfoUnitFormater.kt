package com.alsavia.ui.common.extensionfunctions

import android.content.Context
import com.quanelor.data.searchresult.map.realist.ParcelInfo

/**
 * The text naming a parcel's unit in the unit choice list. A parcel carries only the URL of its
 * off-market page, so that URL is the text.
 */
fun ParcelInfo.format(context: Context): String = url
