package com.quanelor.interactor.applicationconfig.impl

import com.quanelor.data.applicationconfig.ApplicationConfig
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor

/**
 * The current config is the first one the app supports.
 */
class GetCurrentApplicationConfigInteractorImpl(
    private val supportedApplicationConfigs: List<ApplicationConfig>
) : GetCurrentApplicationConfigInteractor {
    override fun execute(): ApplicationConfig = supportedApplicationConfigs.first()
}
