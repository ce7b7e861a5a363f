package com.quanelor.interactor.applicationconfig.impl

import com.quanelor.interactor.applicationconfig.IsApplicationActiveInteractor

/**
 * This build keeps no activation state for the app, so the app is always active.
 */
class IsApplicationActiveInteractorImpl : IsApplicationActiveInteractor {
    override fun execute(): Boolean = true
}
