/*
 * Sets up an application variant that supplies no OAuth intent, supports only the SABOR
 * configuration, and reports its build's version code.
 */
package com.ixrorel

import com.quanelor.data.applicationconfig.ApplicationConfig
import com.alsavia.DefaultApp

class AppSabor : DefaultApp() {

    override fun getOauthIntent(): String? = null

    override fun getSupportedApplicationConfigs(): List<ApplicationConfig>? = listOf(ApplicationConfig.SABOR)

    override fun getVersionCode(): Int = BuildConfig.VERSION_CODE
}
