package com.quanelor.remotedatasource.interceptor

import com.quanelor.crashreporting.CrashReportingService
import com.quanelor.datasource.local.refvalues.GetRefValuesVersionLocalDataSource
import com.quanelor.exception.service.factory.ServiceExceptionFactory
import com.quanelor.remotedatasource.interceptor.mapper.ResponseStatusRemoteEntityMapper
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Turns an error status in the response body into the service exception for it, which the call
 * then fails with, and reports it. A response without an error status goes back unchanged.
 */
class AppErrorInterceptor(
    private val crashReportingService: CrashReportingService,
    private val serviceExceptionFactory: ServiceExceptionFactory,
    private val statusMapper: ResponseStatusRemoteEntityMapper,
    private val getRefValuesVersionLocalDataSource: GetRefValuesVersionLocalDataSource
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val status = statusMapper.toResponseStatus(response.peekBody(Long.MAX_VALUE).string())
        if (status == null || !status.isError) return response
        response.close()
        val exception = serviceExceptionFactory.create(status.code, status.message)
        crashReportingService.logException(exception)
        throw exception
    }
}
