package com.quanelor.remotedatasource.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Passes each request on unchanged: no service sets its own timeout, so the client's connect,
 * read and write timeouts apply to every request.
 */
class RequestTimeoutInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
