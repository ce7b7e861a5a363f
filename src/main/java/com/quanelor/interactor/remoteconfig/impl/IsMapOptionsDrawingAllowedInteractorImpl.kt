package com.quanelor.interactor.remoteconfig.impl

import com.quanelor.interactor.remoteconfig.IsMapOptionsDrawingAllowedInteractor

/**
 * This build has no remote config: drawing a search area on the map is allowed.
 */
class IsMapOptionsDrawingAllowedInteractorImpl : IsMapOptionsDrawingAllowedInteractor {
    override fun execute(): Boolean = true
}
