package com.alsavia.ui.common

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quanelor.data.listing.listingstatus.ListingStatus
import com.quanelor.data.search.RememberLastSearchType
import com.quanelor.utility.SettingsHelperWrapper
import org.koin.java.KoinJavaComponent

/**
 * The user's app settings, stored in the "settings" preferences.
 */
object SettingsHelper {
    private const val PREFS_NAME = "settings"
    private const val KEY_MAP_SEARCH_PERMISSION_LOCATION_DO_NOT_ASK_AGAIN = "map_search_permission_location_do_not_ask_again"
    private const val KEY_LIMIT_MAX_SEARCH_DISTANCE = "limit_max_search_distance"
    private const val KEY_REMEMBER_LAST_MAP_SEARCH_TYPE = "remember_last_map_search_type"
    private const val KEY_MY_LISTING_DEFAULT_STATUSES = "my_listing_default_statuses"
    private const val KEY_TEAM_LISTINGS_ENABLED = "team_listings_enabled"
    private const val KEY_DEFAULT_DOWN_PAYMENT = "default_down_payment"
    private const val DEFAULT_DOWN_PAYMENT_PERCENT = 20f

    private val preferences: SharedPreferences
        get() = KoinJavaComponent.get(Context::class.java).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A public client (free app user) has no access code until an agent's contact id is set.
     */
    @JvmStatic
    fun isPublicClientNoAccessCode(): Boolean = getPublicClientContactId().isNullOrEmpty()

    @JvmStatic
    fun getPublicClientContactId(): String? =
        KoinJavaComponent.get(SettingsHelperWrapper::class.java).publicClientContactId

    @JvmStatic
    fun saveIsMapSearchPermissionLocationDoNotAskAgain(doNotAskAgain: Boolean) {
        preferences.edit().putBoolean(KEY_MAP_SEARCH_PERMISSION_LOCATION_DO_NOT_ASK_AGAIN, doNotAskAgain).apply()
    }

    /**
     * The largest search distance allowed on the map; 0 or less means no limit (the default).
     */
    @JvmStatic
    fun getLimitMaxSearchDistance(): Int = preferences.getInt(KEY_LIMIT_MAX_SEARCH_DISTANCE, 0)

    /**
     * How the map search starts; a new search until the user chooses.
     */
    fun getRememberLastMapSearchType(): RememberLastSearchType =
        preferences.getString(KEY_REMEMBER_LAST_MAP_SEARCH_TYPE, null)
            ?.let { name -> RememberLastSearchType.values().firstOrNull { it.name == name } }
            ?: RememberLastSearchType.START_WITH_NEW_SEARCH

    fun saveRememberLastMapSearchType(type: RememberLastSearchType) {
        preferences.edit().putString(KEY_REMEMBER_LAST_MAP_SEARCH_TYPE, type.name).apply()
    }

    /**
     * The statuses "my listings" shows by default; none until the user picks some.
     */
    fun getMyListingDefaultStatuses(): List<ListingStatus> =
        preferences.getString(KEY_MY_LISTING_DEFAULT_STATUSES, null)
            ?.let { Gson().fromJson<List<ListingStatus>>(it, object : TypeToken<List<ListingStatus>>() {}.type) }
            ?: emptyList()

    fun saveMyListingDefaultStatuses(statuses: List<ListingStatus>) {
        preferences.edit().putString(KEY_MY_LISTING_DEFAULT_STATUSES, Gson().toJson(statuses)).apply()
    }

    fun isTeamListingsEnabled(): Boolean = preferences.getBoolean(KEY_TEAM_LISTINGS_ENABLED, false)

    fun saveTeamListingsEnabled(enabled: Boolean) {
        preferences.edit().putBoolean(KEY_TEAM_LISTINGS_ENABLED, enabled).apply()
    }

    /**
     * The down payment, in percent of the price, the mortgage calculator starts with.
     */
    fun getDefaultDownPayment(): Double =
        preferences.getFloat(KEY_DEFAULT_DOWN_PAYMENT, DEFAULT_DOWN_PAYMENT_PERCENT).toDouble()

    fun saveDefaultDownPayment(percent: Double) {
        preferences.edit().putFloat(KEY_DEFAULT_DOWN_PAYMENT, percent.toFloat()).apply()
    }
}
