package com.quanelor.crashreporting

/**
 * Reports errors that the app handles but wants to know about.
 */
interface CrashReportingService {

    fun log(message: String)

    fun logException(throwable: Throwable)
}
