package com.ixrorel

import android.content.Context
import com.alsavia.DefaultApp
import replacement.listings.ListingsReplacementServer

/**
 * AppSabor as the tests and the start command run it: before the app starts, a fresh listings
 * replacement (stubs/) is started on this machine and the app's service URL setting points at it.
 * AppSabor is final: its build answers (configs, version) are taken from an AppSabor.
 */
class TestAppSabor : DefaultApp() {

    private val appSabor = AppSabor()

    override fun getOauthIntent() = appSabor.getOauthIntent()

    override fun getSupportedApplicationConfigs() = appSabor.getSupportedApplicationConfigs()

    override fun getVersionCode() = appSabor.getVersionCode()

    override fun onCreate() {
        server?.stop()
        val replacement = ListingsReplacementServer.fromFile().start()
        server = replacement
        getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("service_url", replacement.url)
            .putString("school_service_url", "${replacement.url}schools/")
            .commit()
        super.onCreate()
    }

    companion object {
        /** The replacement the current app talks to. */
        var server: ListingsReplacementServer? = null
    }
}
