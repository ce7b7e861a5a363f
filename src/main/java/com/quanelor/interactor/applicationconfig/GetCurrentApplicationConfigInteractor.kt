/*
 * Returns the ApplicationConfig in use, e.g. SABOR or SABOR_AGENT.
 */
package com.quanelor.interactor.applicationconfig

import com.quanelor.data.applicationconfig.ApplicationConfig

interface GetCurrentApplicationConfigInteractor {
    fun execute(): ApplicationConfig
}
