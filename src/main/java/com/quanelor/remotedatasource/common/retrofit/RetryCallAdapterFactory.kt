package com.quanelor.remotedatasource.common.retrofit

import com.quanelor.exception.service.ServiceException
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Runs a call again when it fails with an IOException other than a ServiceException (so with no
 * answer from the service), up to MAX_RETRIES more times. An answer, even an error status, is
 * never retried. The call adapter
 * that comes after this factory adapts the retrying call.
 */
class RetryCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *> {
        @Suppress("UNCHECKED_CAST")
        val delegate = retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any?, Any?>
        return RetryCallAdapter(delegate)
    }

    private class RetryCallAdapter<R, T>(private val delegate: CallAdapter<R, T>) : CallAdapter<R, T> {

        override fun responseType(): Type = delegate.responseType()

        override fun adapt(call: Call<R>): T = delegate.adapt(RetryCall(call, MAX_RETRIES))
    }

    /**
     * Each retry runs a clone of the failed call; cancelling cancels the one running.
     */
    private class RetryCall<R>(@Volatile private var delegate: Call<R>, private var retriesLeft: Int) : Call<R> {

        @Volatile
        private var canceled = false

        override fun execute(): Response<R> {
            while (true) {
                try {
                    return delegate.execute()
                } catch (e: IOException) {
                    if (e is ServiceException || retriesLeft == 0 || canceled) throw e
                    retriesLeft--
                    delegate = delegate.clone()
                }
            }
        }

        override fun enqueue(callback: Callback<R>) {
            delegate.enqueue(object : Callback<R> {
                override fun onResponse(call: Call<R>, response: Response<R>) {
                    callback.onResponse(this@RetryCall, response)
                }

                override fun onFailure(call: Call<R>, t: Throwable) {
                    if (t is IOException && t !is ServiceException && retriesLeft > 0 && !canceled) {
                        retriesLeft--
                        delegate = delegate.clone()
                        enqueue(callback)
                    } else {
                        callback.onFailure(this@RetryCall, t)
                    }
                }
            })
        }

        override fun isExecuted(): Boolean = delegate.isExecuted

        override fun cancel() {
            canceled = true
            delegate.cancel()
        }

        override fun isCanceled(): Boolean = canceled || delegate.isCanceled

        override fun clone(): Call<R> = RetryCall(delegate.clone(), MAX_RETRIES)

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }

    companion object {
        private const val MAX_RETRIES = 1

        @JvmStatic
        fun create(): RetryCallAdapterFactory = RetryCallAdapterFactory()
    }
}
