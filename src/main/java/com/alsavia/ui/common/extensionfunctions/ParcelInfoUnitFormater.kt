package com.alsavia.ui.common.extensionfunctions

import android.content.Context
import com.alsavia.R
import com.quanelor.data.searchresult.map.realist.ParcelInfo

/**
 * The text naming a parcel's unit in the unit choice list.
 */
fun ParcelInfo.format(context: Context): String = context.getString(R.string.search_results_parcel_unit, unit)
