package com.quanelor.remotedatasource.interceptor.factory

import android.util.Base64

/**
 * Base64 with the default flags, so the text ends with a line break the callers trim.
 */
class Base64StringEncoder : StringEncoder {
    override fun encode(bytes: ByteArray): ByteArray = Base64.encode(bytes, Base64.DEFAULT)
}
