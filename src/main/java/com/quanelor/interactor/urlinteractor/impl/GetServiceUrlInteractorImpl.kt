package com.quanelor.interactor.urlinteractor.impl

import android.content.Context
import com.quanelor.interactor.urlinteractor.GetServiceUrlInteractor

/**
 * The listings service URL is a setting: "service_url" in the "settings" preferences. It is empty
 * until set.
 */
class GetServiceUrlInteractorImpl(private val context: Context) : GetServiceUrlInteractor {
    override fun execute(): String =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_SERVICE_URL, null).orEmpty()

    companion object {
        private const val PREFS_NAME = "settings"
        private const val KEY_SERVICE_URL = "service_url"
    }
}
