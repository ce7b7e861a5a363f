/*
 * Rewrites every outgoing request before it proceeds. The body is read as a string and parsed as
 * JSON, and the object under its first top-level key gets caller, device and customer objects
 * added. The result is sent as a UTF-8 JSON POST body. That first key is also passed to the caller
 * and customer factories, so the added info can depend on which service the request names.
 */
package com.quanelor.remotedatasource.interceptor

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quanelor.remotedatasource.interceptor.factory.CallerInfoFactory
import com.quanelor.remotedatasource.interceptor.factory.CustomerInfoFactory
import com.quanelor.remotedatasource.interceptor.factory.DeviceInfoFactory
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class BaseRequestInfoInterceptor(
    private val callerInfoFactory: CallerInfoFactory,
    private val deviceInfoFactory: DeviceInfoFactory,
    private val customerInfoFactory: CustomerInfoFactory
) : BaseInterceptor(), Interceptor {

    /**
     * Errors from building the caller or customer info propagate out of intercept before proceed
     * is called, so the request is not sent.
     */
    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(handleApiBaseRequestInfo(chain.request()))

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun handleApiBaseRequestInfo(request: Request): Request {
        // The builder keeps the original URL and headers. Calling post replaces both the body and
        // the method, so any method becomes POST.
        val builder = request.newBuilder()
        val requestBodyString = requestBodyToString(request.body())
        val newBodyString = getNewRequestString(requestBodyString)
        return builder.post(
            RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), newBodyString
            )
        ).build()
    }

    // Adds caller, device and customer info to the first top-level request object
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun getNewRequestString(jsonString: String): String {
        val jsonObject: JsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
        // Only the first key in iteration order is used. An empty object makes next() throw
        // NoSuchElementException, and a non-object value under that key makes getAsJsonObject
        // fail.
        val serviceKey = jsonObject.keySet().iterator().next()
        val serviceRequest = jsonObject.getAsJsonObject(serviceKey)
        serviceRequest.add("caller", getCallerInfo(serviceKey))
        serviceRequest.add("device", getDeviceInfo())
        serviceRequest.add("customer", getCustomerInfo(serviceKey))

        return jsonObject.toString()
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun getCallerInfo(requestKey: String): JsonObject =
        Gson().fromJson(Gson().toJson(callerInfoFactory.getCallerInfo(requestKey)), JsonObject::class.java)

    private fun getDeviceInfo(): JsonObject =
        Gson().fromJson(Gson().toJson(deviceInfoFactory.getDeviceInfo()), JsonObject::class.java)

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun getCustomerInfo(requestKey: String): JsonObject {
        return Gson().fromJson(
            Gson().toJson(customerInfoFactory.getCustomerInfo(requestKey))
            , JsonObject::class.java)
    }
}
