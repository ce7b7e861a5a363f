package com.quanelor.data.sociallogin

/**
 * Tokens of the signed-in social account: socialAuthToken is null when no social account is
 * signed in, prospectsAuthToken is blank when there is none.
 */
data class SocialLoginInfo(
    val socialAuthToken: String? = null,
    val prospectsAuthToken: String = ""
)
