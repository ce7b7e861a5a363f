/*
 * Decodes Base64 text to bytes with Android's Base64 and default flags.
 */
package com.quanelor.remotedatasource.interceptor.factory

import android.util.Base64

class Base64StringDecoder : StringDecoder {
    override fun decode(s: String): ByteArray = Base64.decode(s, Base64.DEFAULT)
}
