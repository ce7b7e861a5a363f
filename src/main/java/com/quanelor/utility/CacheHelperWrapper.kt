package com.quanelor.utility

import android.content.Context
import android.content.SharedPreferences
import com.quanelor.data.LabelKey
import com.quanelor.data.city.CityKey
import com.quanelor.data.city.area.Area
import com.quanelor.data.city.area.AreaKey

/**
 * The city, area and app labels cached in the app's "cache" preferences: a city label under
 * "city_label_<cityKey>", an area label under "area_label_<cityKey>||<areaKey>", an app label under
 * "app_label_<LabelKey name>". A label that is not cached reads as an empty string.
 */
class CacheHelperWrapper(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getCityLabel(key: CityKey): String =
        preferences.getString(CITY_LABEL_PREFIX + key.value, null).orEmpty()

    /**
     * The areas cached for the city, ordered by area key.
     */
    fun getAreasForCity(key: CityKey): List<Area> {
        val prefix = AREA_LABEL_PREFIX + key.value + "||"
        return preferences.all
            .filterKeys { it.startsWith(prefix) }
            .map { (name, label) -> Area(AreaKey(name.removePrefix(prefix)), label.toString()) }
            .sortedBy { it.key.value }
    }

    /**
     * The key is the composite "cityKey||areaKey".
     */
    fun getAreaLabel(key: AreaKey): String =
        preferences.getString(AREA_LABEL_PREFIX + key.value, null).orEmpty()

    fun getAppLabel(key: LabelKey): String =
        preferences.getString(APP_LABEL_PREFIX + key.name, null).orEmpty()

    /**
     * Replaces every cached city, area and app label; area keys are "cityKey||areaKey".
     */
    fun update(cityLabels: Map<CityKey, String>, areaLabels: Map<AreaKey, String>, appLabels: Map<LabelKey, String>) {
        with(preferences.edit().clear()) {
            cityLabels.forEach { (key, label) -> putString(CITY_LABEL_PREFIX + key.value, label) }
            areaLabels.forEach { (key, label) -> putString(AREA_LABEL_PREFIX + key.value, label) }
            appLabels.forEach { (key, label) -> putString(APP_LABEL_PREFIX + key.name, label) }
            apply()
        }
    }

    companion object {
        private const val PREFS_NAME = "cache"
        private const val CITY_LABEL_PREFIX = "city_label_"
        private const val AREA_LABEL_PREFIX = "area_label_"
        private const val APP_LABEL_PREFIX = "app_label_"
    }
}
