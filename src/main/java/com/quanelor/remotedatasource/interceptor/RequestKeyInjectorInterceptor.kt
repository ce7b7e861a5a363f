package com.quanelor.remotedatasource.interceptor

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Puts the request key, the first top-level key of the JSON body (the service request, as in
 * BaseRequestInfoInterceptor), in the "Request-Key" header. A request whose JSON body is not an
 * object with a key goes on unchanged.
 */
class RequestKeyInjectorInterceptor : BaseInterceptor(), Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = JsonParser.parseString(requestBodyToString(request.body()))
        val requestKey = (body as? JsonObject)?.keySet()?.firstOrNull()
            ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().header(HEADER_REQUEST_KEY, requestKey).build())
    }

    companion object {
        private const val HEADER_REQUEST_KEY = "Request-Key"
    }
}
