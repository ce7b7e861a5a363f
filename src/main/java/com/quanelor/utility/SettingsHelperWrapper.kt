/*
 * Every property reads its preference on each access, with nothing cached, so a value stored later
 * shows up at the next read. The class itself only reads; its key constants must match the keys
 * the values are stored under.
 */
package com.quanelor.utility

import android.content.Context
import android.content.SharedPreferences

/**
 * The user's account settings the service requests carry, read from the app's "settings"
 * preferences. Each value is null until it is stored.
 */
class SettingsHelperWrapper(context: Context) {

    /**
     * MODE_PRIVATE limits the file to this app; getSharedPreferences returns the same instance for
     * a given name within the process.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The three public client ids are read independently, so any subset may be stored.
     */
    val publicClientContactId: String?
        get() = preferences.getString(KEY_PUBLIC_CLIENT_CONTACT_ID, null)

    val publicClientLeadId: String?
        get() = preferences.getString(KEY_PUBLIC_CLIENT_LEAD_ID, null)

    val publicClientAgentId: String?
        get() = preferences.getString(KEY_PUBLIC_CLIENT_AGENT_ID, null)

    val language: String?
        get() = preferences.getString(KEY_LANGUAGE, null)

    val login: String?
        get() = preferences.getString(KEY_LOGIN, null)

    val password: String?
        get() = preferences.getString(KEY_PASSWORD, null)

    val socialAuthToken: String?
        get() = preferences.getString(KEY_SOCIAL_AUTH_TOKEN, null)

    val prospectsAuthToken: String?
        get() = preferences.getString(KEY_PROSPECTS_AUTH_TOKEN, null)

    /**
     * The only non-string value: it reads false, never null, until stored.
     */
    val isSocialLoginAvailable: Boolean
        get() = preferences.getBoolean(KEY_SOCIAL_LOGIN_AVAILABLE, false)

    /** How the selected board signs its agents' requests ("oauth" or none). */
    val boardEncryptionAlgo: String?
        get() = preferences.getString(KEY_BOARD_ENCRYPTION_ALGO, null)

    /**
     * These are the stored preference keys. Renaming one leaves values stored under the old name
     * unreadable.
     */
    companion object {
        private const val PREFS_NAME = "settings"
        private const val KEY_PUBLIC_CLIENT_CONTACT_ID = "public_client_contact_id"
        private const val KEY_PUBLIC_CLIENT_LEAD_ID = "public_client_lead_id"
        private const val KEY_PUBLIC_CLIENT_AGENT_ID = "public_client_agent_id"
        private const val KEY_LANGUAGE = "language"
        private const val KEY_LOGIN = "login"
        private const val KEY_PASSWORD = "password"
        private const val KEY_SOCIAL_AUTH_TOKEN = "social_auth_token"
        private const val KEY_PROSPECTS_AUTH_TOKEN = "prospects_auth_token"
        private const val KEY_SOCIAL_LOGIN_AVAILABLE = "social_login_available"
        private const val KEY_BOARD_ENCRYPTION_ALGO = "board_encryption_algo"
    }
}
