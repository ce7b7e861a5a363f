/*
 * Builds the caller section of a request. When the wrapper reports isFree it returns consumer info
 * carrying a signed token, and otherwise agent info without one. The token is an HMAC over a
 * string of request and device fields. It is keyed by a key derived in three chained HMAC steps
 * from the decoded token key, the current UTC hour, the app id and the base URL. Because the hour
 * is part of that derivation, the same request yields a different token once the UTC hour changes.
 */
package com.quanelor.remotedatasource.interceptor.factory

import com.quanelor.remotedatasource.common.HMACGeneration
import com.quanelor.remotedatasource.entities.common.CallerInfoRemoteEntity
import com.quanelor.remotedatasource.getrequests.wrapper.GetRequestDependencyWrapper
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.SimpleTimeZone
import java.util.TimeZone

class CallerInfoFactory(
    private val stringEncoder: StringEncoder,
    private val stringDecoder: StringDecoder,
    private val getRequestDependencyWrapper: GetRequestDependencyWrapper,
    private val hmacGeneration: HMACGeneration
) {
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun getCallerInfo(requestKey: String): CallerInfoRemoteEntity =
        if (getRequestDependencyWrapper.isFree) getConsumerCallerInfo(requestKey)
        else getAgentCallerInfo()

    private fun getAgentCallerInfo(): CallerInfoRemoteEntity.AgentCallerInfo {
        return CallerInfoRemoteEntity.AgentCallerInfo(
            getRequestDependencyWrapper.appId,
            getRequestDependencyWrapper.getAppVersion(true),
            getRequestDependencyWrapper.serviceProtocol,
            getRequestDependencyWrapper.deviceOSVersion,
            getRequestDependencyWrapper.deviceHardware.toString() + "(" + getRequestDependencyWrapper.deviceOSVersion + ")"
        )
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun getConsumerCallerInfo(requestKey: String): CallerInfoRemoteEntity.ConsumerCallerInfo {
        val tokenKey = getRequestDependencyWrapper.tokenKey
        // With no token key the consumer info is still built, with a null token and no HMAC work.
        val token: String? = if (tokenKey == null) null else getTokenString(requestKey, tokenKey)
        return CallerInfoRemoteEntity.ConsumerCallerInfo(
            token,
            getRequestDependencyWrapper.appId,
            getRequestDependencyWrapper.getAppVersion(true),
            getRequestDependencyWrapper.serviceProtocol,
            getRequestDependencyWrapper.deviceOSVersion,
            getRequestDependencyWrapper.deviceHardware.toString() + "(" + getRequestDependencyWrapper.deviceOSVersion + ")"
        )
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun getTokenString(requestKey: String, tokenKey: String): String {
        val derivedKey = generateDerivedKey(tokenKey)
        val deviceType =
            if (getRequestDependencyWrapper.isTablet) "android_tablet" else "android_phone"
        // Fields are joined with '<' in a fixed order: request key, app version, protocol, device
        // type, device identifier. Reordering them or changing the separator changes every token.
        val requestStr = requestKey + "<" + getRequestDependencyWrapper.getAppVersion(true) + "<" +
                getRequestDependencyWrapper.serviceProtocol + "<" + deviceType + "<" +
                getRequestDependencyWrapper.deviceIdentifier
        val hashedRequest = hmacGeneration.generateHMAC(derivedKey, requestStr.toByteArray())
        val encodedToken = stringEncoder.encode(hashedRequest)
        val token = String(encodedToken)
        // The trim removes leading and trailing characters up to and including the space, such as
        // line breaks, before the version suffix is appended.
        return token.trim { it <= ' ' } + SERVICE_TOKEN_VERSION
    }

    // Chains HMACs over the hourly UTC timestamp, the app id and the base URL
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun generateDerivedKey(initialKey: String): ByteArray {
        val key = stringDecoder.decode(initialKey)
        // Each step keys the next HMAC with the previous output, so the final key depends on all
        // three inputs in this exact order.
        var derivedKey = hmacGeneration.generateHMAC(key, getDateTimeAsString().toByteArray())
        derivedKey = hmacGeneration.generateHMAC(derivedKey, getRequestDependencyWrapper.appId.toByteArray())
        derivedKey = hmacGeneration.generateHMAC(derivedKey, (getRequestDependencyWrapper.baseUrl + "/").toByteArray())

        return derivedKey
    }

    private fun getDateTimeAsString(): String {
        // The zone ID only names the zone. SimpleTimeZone with offset 0 and no daylight rules
        // makes the calendar read UTC.
        val availableIDs = TimeZone.getAvailableIDs(0)
        val calendar = GregorianCalendar(SimpleTimeZone(0, availableIDs[0]))
        // The year prints as four digits and month, day and hour as two each, giving ten
        // characters. Calendar.MONTH is zero-based, hence the +1.
        return String.format(
            "%02d%02d%02d%02d",
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY)
        )
    }

    companion object {
        private const val SERVICE_TOKEN_VERSION = "$1.0"
    }
}
