package com.quanelor.interactor.branding.impl

import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor
import com.quanelor.interactor.applicationconfig.IsPortalContentClientInteractor
import com.quanelor.interactor.branding.IsMessageAvailableInteractor

/**
 * Messages go between an agent and a client: agents always have them, a free config user only
 * when linked to an agent.
 */
class IsMessageAvailableInteractorImpl(
    private val getCurrentApplicationConfigInteractor: GetCurrentApplicationConfigInteractor,
    private val isPortalContentClientInteractor: IsPortalContentClientInteractor
) : IsMessageAvailableInteractor {
    override fun execute(): Boolean =
        !getCurrentApplicationConfigInteractor.execute().isFree || isPortalContentClientInteractor.execute()
}
