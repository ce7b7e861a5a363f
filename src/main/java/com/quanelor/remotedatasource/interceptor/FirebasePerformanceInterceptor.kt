package com.quanelor.remotedatasource.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Passes each request on unchanged: Firebase Performance is not linked in, so no request is
 * traced.
 */
class FirebasePerformanceInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
