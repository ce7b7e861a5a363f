package com.quanelor.interactor.sociallogin.impl

import com.quanelor.interactor.sociallogin.IsSocialLoginAvailableInteractor

/**
 * This build has no social sign-in, for any end point.
 */
class IsSocialLoginAvailableInteractorImpl : IsSocialLoginAvailableInteractor {
    override fun execute(endPoint: String): Boolean = false
}
