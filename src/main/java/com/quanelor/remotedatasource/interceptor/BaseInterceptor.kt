package com.quanelor.remotedatasource.interceptor

import okhttp3.RequestBody
import okio.Buffer

/**
 * Helpers shared by the interceptors that read the request body.
 */
abstract class BaseInterceptor {

    /**
     * The body as UTF-8 text; empty without a body.
     */
    protected fun requestBodyToString(body: RequestBody?): String {
        if (body == null) return ""
        val buffer = Buffer()
        body.writeTo(buffer)
        return buffer.readUtf8()
    }
}
