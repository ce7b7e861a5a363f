/*
 * Checks that generateHMAC chains HMAC-SHA256: the first content is signed with the key, and each
 * later content is signed with the previous result as its key. An empty key, no content or a null
 * content must throw.
 */
package com.quanelor.remotedatasource.common

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class HMACGenerationTest {

    /**
     * Reference HMAC-SHA256 computed with the JDK's Mac, used to check the class under test.
     */
    private fun hmac(key: ByteArray, content: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(key, "HmacSHA256"))
            doFinal(content)
        }

    @Test
    fun eachContentIsSignedWithThePreviousHashAsKey() {
        val key = "secret".toByteArray()
        val first = "caller".toByteArray()
        val second = "nonce".toByteArray()

        val hash = HMACGeneration().generateHMAC(key, first, second)

        // h1 = HMAC(key, "caller"), and the expected result is HMAC(h1, "nonce").
        assertArrayEquals(hmac(hmac(key, first), second), hash)
    }

    @Test
    fun emptyKeyOrMissingContentIsRefused() {
        val generation = HMACGeneration()
        assertThrows(Exception::class.java) { generation.generateHMAC(ByteArray(0), "x".toByteArray()) }
        assertThrows(Exception::class.java) { generation.generateHMAC("k".toByteArray()) }
        assertThrows(Exception::class.java) { generation.generateHMAC("k".toByteArray(), null) }
    }
}
