/*
 * Turns bytes into encoded bytes; Base64StringEncoder uses Android's Base64 default flags.
 */
package com.quanelor.remotedatasource.interceptor.factory

interface StringEncoder {
    fun encode(bytes: ByteArray): ByteArray
}
