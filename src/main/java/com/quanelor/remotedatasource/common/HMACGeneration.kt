/*
 * Computes a chained HMAC-SHA256 digest and returns the last one. The first content is signed with
 * the given key, and each later content is signed with the previous digest as its key. One Mac
 * instance is created on the first call and kept in a synchronized map.
 */
package com.quanelor.remotedatasource.common

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.HashMap

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class HMACGeneration {

    private val macGenerators = Collections.synchronizedMap(HashMap<String, Mac>(3, 0.99f))

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun generateHMAC(key: ByteArray?, vararg contents: ByteArray?): ByteArray {
        // Starts as the key so the first pass is keyed with it. For example, contents a and b give
        // HMAC(HMAC(key, a), b).
        var hash: ByteArray? = key
        // An empty key and a missing first content both raise a plain Exception, not the declared
        // checked ones.
        if (key == null || key.isEmpty()) throw Exception("Empty secret key")
        if (contents.isEmpty() || contents[0] == null) {
            throw Exception("Empty content to hash")
        }
        val shaAlgo = "HmacSHA256"
        var mac = macGenerators[shaAlgo]
        if (mac == null) {
            mac = Mac.getInstance(shaAlgo)
            macGenerators[shaAlgo] = mac
        }
        // Each content is hashed with the previous hash as the key
        for (content in contents) {
            val keySpec = SecretKeySpec(hash, shaAlgo)
            mac.init(keySpec)
            hash = mac.doFinal(content)
        }
        return hash!!
    }
}
