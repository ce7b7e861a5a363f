/*
 * Holds a user code and an authorization nonce as two strings.
 */
package com.quanelor.data

data class AuthorizationInfo(
    val userCode: String,
    val authorizationNonce: String
)
