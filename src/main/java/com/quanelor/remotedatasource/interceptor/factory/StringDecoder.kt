/*
 * Turns a text into bytes; Base64StringDecoder does it with Android's Base64.
 */
package com.quanelor.remotedatasource.interceptor.factory

interface StringDecoder {
    fun decode(s: String): ByteArray
}
