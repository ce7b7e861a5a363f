package com.alsavia.ui.common.extensionfunctions

import com.google.gson.Gson
import com.quanelor.data.listing.favorite.FavoritesInfo

/**
 * The favorites info as JSON.
 */
fun FavoritesInfo.serialize(): String = Gson().toJson(this)
