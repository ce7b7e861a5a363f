/*
 * Checks connectivity before each request goes down the chain, so an offline request never reaches
 * the network. isConnected asks the system ConnectivityManager for the active network on every
 * call, so each request sees the current state.
 */
package com.quanelor.remotedatasource.interceptor

import android.content.Context
import android.net.ConnectivityManager
import com.quanelor.crashreporting.CrashReportingService
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fails a request at once, with an IOException, when the device has no network connection, and
 * reports it.
 */
class NetworkConnectionErrorInterceptor(
    private val context: Context,
    private val crashReportingService: CrashReportingService
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!isConnected()) {
            // The log line holds only the URL, never the body.
            crashReportingService.log("No network connection for ${chain.request().url()}")
            throw IOException(NO_CONNECTION_MESSAGE)
        }
        return chain.proceed(chain.request())
    }

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network at all counts as not connected, just like a network that exists but is
        // not connected.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    companion object {
        private const val NO_CONNECTION_MESSAGE = "No network connection"
    }
}
