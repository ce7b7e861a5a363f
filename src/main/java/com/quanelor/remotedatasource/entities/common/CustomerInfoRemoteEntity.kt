/*
 * Defines the customer part of a request, with one subclass per way the app can act. All six carry
 * boardId and language; the contact, lead and half-branded kinds also name the agent by agentId.
 */
package com.quanelor.remotedatasource.entities.common

/**
 * The "customer" of a request: who the app acts for.
 */
sealed class CustomerInfoRemoteEntity {

    class ContactCustomerInfo(
        val boardId: String,
        val agentId: String,
        val contactId: String,
        val language: String
    ) : CustomerInfoRemoteEntity()

    class LeadCustomerInfo(
        val boardId: String,
        val agentId: String,
        val leadId: String,
        val language: String
    ) : CustomerInfoRemoteEntity()

    class HalfBrandedCustomerInfo(
        val boardId: String,
        val agentId: String,
        val language: String
    ) : CustomerInfoRemoteEntity()

    /**
     * ssoToken is nullable, so a guest may be sent without one.
     */
    class GuestCustomerInfo(
        val boardId: String,
        val language: String,
        val ssoToken: String?
    ) : CustomerInfoRemoteEntity()

    /**
     * Agent sign-in by login and password; AgentOauthCustomerInfo sends a userCode and token
     * instead, and both name an encryptionAlgo.
     */
    class AgentCustomerInfo(
        val boardId: String,
        val language: String,
        val encryptionAlgo: String,
        val login: String,
        val password: String
    ) : CustomerInfoRemoteEntity()

    class AgentOauthCustomerInfo(
        val boardId: String,
        val language: String,
        val encryptionAlgo: String,
        val userCode: String,
        val token: String
    ) : CustomerInfoRemoteEntity()
}
