package com.quanelor.interactor.search.lastsearch.config.impl

import android.content.Context
import com.quanelor.data.search.RememberLastSearchType
import com.quanelor.interactor.search.lastsearch.config.GetRememberLastMapSearchTypeInteractor

/**
 * How the map search starts, as the preferences screen stores it in the "settings" preferences
 * (key "remember_last_map_search_type", the type's name); a new search until the user chooses.
 */
class GetRememberLastMapSearchTypeInteractorImpl(private val context: Context) : GetRememberLastMapSearchTypeInteractor {
    override fun execute(): RememberLastSearchType =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_REMEMBER_LAST_MAP_SEARCH_TYPE, null)
            ?.let { name -> RememberLastSearchType.values().firstOrNull { it.name == name } }
            ?: RememberLastSearchType.START_WITH_NEW_SEARCH

    companion object {
        private const val PREFS_NAME = "settings"
        private const val KEY_REMEMBER_LAST_MAP_SEARCH_TYPE = "remember_last_map_search_type"
    }
}
