package com.quanelor.remotedatasource.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request's method and URL, and the response code with the time it took. Bodies are
 * not logged: they carry the signed caller and customer info.
 */
class SimpleLoggerInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Log.d(TAG, "--> ${request.method()} ${request.url()}")
        val startNs = System.nanoTime()
        val response = chain.proceed(request)
        val tookMs = (System.nanoTime() - startNs) / 1_000_000
        Log.d(TAG, "<-- ${response.code()} ${request.url()} (${tookMs}ms)")
        return response
    }

    companion object {
        private const val TAG = "RemoteService"
    }
}
