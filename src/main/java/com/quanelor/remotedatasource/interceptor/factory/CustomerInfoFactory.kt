/*
 * Builds the customer-info entity sent with remote requests, choosing its kind from settings and
 * the current session. getCustomerInfo splits on the free flag. The consumer path picks contact,
 * lead, half-branded or guest info according to which public client id is set first. The agent
 * path picks login/password info, or OAuth info when the selected board's encryptionAlgo is
 * "oauth". For OAuth, a key is derived by chaining HMACs over the token key, the current UTC hour,
 * the app id and the base URL, and that key then signs the request description, user code and
 * nonce.
 */
package com.quanelor.remotedatasource.interceptor.factory

import com.quanelor.data.AuthorizationInfo
import com.quanelor.interactor.sociallogin.GetSocialLoginInfoInteractor
import com.quanelor.interactor.sociallogin.IsSocialLoginAvailableInteractor
import com.quanelor.remotedatasource.common.HMACGeneration
import com.quanelor.remotedatasource.entities.common.CustomerInfoRemoteEntity
import com.quanelor.remotedatasource.getrequests.wrapper.GetRequestDependencyWrapper
import com.quanelor.utility.SettingsHelperWrapper

import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.SimpleTimeZone
import java.util.TimeZone


/**
 * Keeps no state of its own and reads every value from the injected wrappers on each call, so
 * successive calls can return different entity types if settings change between them.
 */
class CustomerInfoFactory(private val stringEncoder: StringEncoder, private val stringDecoder: StringDecoder, private val getRequestDependencyWrapper: GetRequestDependencyWrapper, private val settingsHelperWrapper: SettingsHelperWrapper, private val getSocialLoginInfoInteractor: GetSocialLoginInfoInteractor, private val isSocialLoginAvailableInteractor: IsSocialLoginAvailableInteractor, private val hmacGeneration: HMACGeneration) {

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun getCustomerInfo(requestKey: String): CustomerInfoRemoteEntity {
        return when {
            getRequestDependencyWrapper.isFree -> getConsumerCustomerInfo(requestKey)
            else -> getAgentCustomerInfo(requestKey)
        }
    }

    /** Customer info for the free (consumer) app.  */
    private fun getConsumerCustomerInfo(endPoint: String) =
            when {
            // Branch order sets priority: with both a contact id and a lead id stored,
            // ContactCustomerInfo is returned.
            settingsHelperWrapper.publicClientContactId.isNullOrEmpty().not() -> getContactCustomerInfo()
            settingsHelperWrapper.publicClientLeadId.isNullOrEmpty().not() -> getLeadCustomerInfo()
            settingsHelperWrapper.publicClientAgentId.isNullOrEmpty().not() -> getHalfBrandedCustomerInfo()
            else -> getGuestCustomerInfo(endPoint)
        }

    private fun getContactCustomerInfo() = CustomerInfoRemoteEntity.ContactCustomerInfo(
            getClientAppBoardId(), settingsHelperWrapper.publicClientAgentId.orEmpty(), settingsHelperWrapper.publicClientContactId.orEmpty(), settingsHelperWrapper.language.orEmpty())

    private fun getLeadCustomerInfo() = CustomerInfoRemoteEntity.LeadCustomerInfo(
            getClientAppBoardId(), settingsHelperWrapper.publicClientAgentId.orEmpty(), settingsHelperWrapper.publicClientLeadId.orEmpty(), settingsHelperWrapper.language.orEmpty())

    private fun getHalfBrandedCustomerInfo() = CustomerInfoRemoteEntity.HalfBrandedCustomerInfo(
            getClientAppBoardId(), settingsHelperWrapper.publicClientAgentId.orEmpty(), settingsHelperWrapper.language.orEmpty())

    private fun getGuestCustomerInfo(endPoint: String) = CustomerInfoRemoteEntity.GuestCustomerInfo(
            getClientAppBoardId(), settingsHelperWrapper.language.orEmpty(), getClientAppSsoToken(endPoint))

    /**
     * Falls back from the selected board to the current user's board, and yields an empty string
     * when neither exists.
     */
    private fun getClientAppBoardId(): String {
        val selectedBoard = getRequestDependencyWrapper.selectedBoard

        return when {
            selectedBoard != null -> selectedBoard.id
            getRequestDependencyWrapper.currentUserInfo != null -> getRequestDependencyWrapper.currentUserInfo!!.boardId
            else -> ""
        }
    }

    /**
     * Returns null unless a token is found: "externalAuth" always takes socialAuthToken, while
     * other endpoints take the prospects token only when social login is available for them.
     */
    private fun getClientAppSsoToken(endPoint: String): String? {
        var result: String? = null
        when {
            endPoint == "externalAuth" -> result = getSocialLoginInfoInteractor.execute().socialAuthToken
            // A blank prospects token leaves the result null rather than empty.
            isSocialLoginAvailableInteractor.execute(endPoint) -> with(getSocialLoginInfoInteractor.execute()) { if (prospectsAuthToken.isNotBlank()) result = prospectsAuthToken }
        }
        return result
    }

    /** Customer info for agents signing in with login and password.  */
    private fun getAgentCustomerInfo() = CustomerInfoRemoteEntity.AgentCustomerInfo(
                getRequestDependencyWrapper.selectedBoard?.id.orEmpty(),
                settingsHelperWrapper.language.orEmpty(),
                getRequestDependencyWrapper.selectedBoard?.encryptionAlgo.orEmpty(),
                settingsHelperWrapper.login.orEmpty(),
                settingsHelperWrapper.password.orEmpty())

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun getAgentOauthCustomerInfo(endPoint: String): CustomerInfoRemoteEntity.AgentOauthCustomerInfo {
        // Without authorization info, both the user code and the token become empty strings, and
        // no HMAC is computed.
        val currentAuthorizationInfo = getRequestDependencyWrapper.currentAuthorizationInfo
        return CustomerInfoRemoteEntity.AgentOauthCustomerInfo(
                getRequestDependencyWrapper.selectedBoard?.id.orEmpty(),
                settingsHelperWrapper.language.orEmpty(),
                getRequestDependencyWrapper.selectedBoard?.encryptionAlgo
                        .orEmpty(),
                currentAuthorizationInfo?.userCode.orEmpty(),
                currentAuthorizationInfo?.let { getOauthTokenString(endPoint, currentAuthorizationInfo) }.orEmpty())
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun getAgentCustomerInfo(endPoint: String): CustomerInfoRemoteEntity {
        val selectedBoard = getRequestDependencyWrapper.selectedBoard
        // A missing board falls back to login/password info. The match on "oauth" is exact and
        // case-sensitive.
        return if (selectedBoard == null) getAgentCustomerInfo() else {
            when (selectedBoard.encryptionAlgo) {
                "oauth" -> getAgentOauthCustomerInfo(endPoint)
                else -> getAgentCustomerInfo()
            }
        }
    }

    /** Signs the request data, user code and nonce in turn and returns the encoded, trimmed result.  */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun getOauthTokenString(endPoint: String, information: AuthorizationInfo): String {
        // The derived key depends on the current UTC hour, so the same request yields a different
        // token once the hour changes.
        val derivedKey = generateDerivedKey()
        // Layout is endpoint<version<protocol<device type<device id, e.g. "E<V<P<android_phone<D".
        val message =
                (getRequestDependencyWrapper.getAppVersion(true) +
                        "<" + getRequestDependencyWrapper.serviceProtocol +
                        "<" + (if (getRequestDependencyWrapper.isTablet) "android_tablet" else
                    "android_phone") + "<" + getRequestDependencyWrapper.deviceIdentifier).let { endPoint + "<" + it
                }
        // Each HMAC output is passed as the first argument of the next, over message, then user
        // code, then nonce. Characters at or below space are trimmed from both ends of the encoded
        // text.
        return stringEncoder.encode(
                hmacGeneration.generateHMAC(
                        hmacGeneration.generateHMAC(
                                hmacGeneration.generateHMAC(derivedKey, message.toByteArray(StandardCharsets.UTF_8)),
                                information.userCode.toByteArray(StandardCharsets.UTF_8)),
                        information.authorizationNonce.toByteArray(StandardCharsets.UTF_8))).toString(Charsets.UTF_8).trim { it <= ' ' }
    }

    /** Chains HMACs from the token key over the current UTC hour, the app id and the service URL.  */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun generateDerivedKey() =
            hmacGeneration.generateHMAC(
                    stringDecoder.decode(getRequestDependencyWrapper.tokenKey.orEmpty()),
                    getDateTime().toByteArray(StandardCharsets.UTF_8))
                    .let { hmacGeneration.generateHMAC(it, getRequestDependencyWrapper.appId.toByteArray(StandardCharsets.UTF_8)) }
                    .let { hmacGeneration.generateHMAC(it, getServiceBaseUrl().toByteArray(StandardCharsets.UTF_8)) }

    /**
     * The trailing slash is part of the signed bytes, so base "B" is signed as "B/".
     */
    private fun getServiceBaseUrl() = "${getRequestDependencyWrapper.baseUrl}/"

    private fun getDateTime(): String {
        // Picks the first time-zone id whose raw offset is zero.
        val tz = TimeZone.getAvailableIDs(0)
        // SimpleTimeZone with a zero offset and no daylight rules makes the calendar report UTC
        // fields.
        val calendar = GregorianCalendar(SimpleTimeZone(0, tz[0]))
        // Calendar.MONTH is zero-based, hence the +1: index 0 prints "01" and hour 9 prints "09",
        // while the year keeps its full width.
        return String.format("%02d%02d%02d%02d",
                calendar.get(Calendar.YEAR),
                (calendar.get(Calendar.MONTH) + 1),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY))
    }

}
