package com.quanelor.crashreporting

import android.util.Log

/**
 * Writes the reports to the Android log; no crash reporting service is linked in.
 */
class LogCrashReportingService : CrashReportingService {

    override fun log(message: String) {
        Log.w(TAG, message)
    }

    override fun logException(throwable: Throwable) {
        Log.e(TAG, throwable.message.orEmpty(), throwable)
    }

    companion object {
        private const val TAG = "CrashReporting"
    }
}
