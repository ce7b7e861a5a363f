package com.quanelor.interactor.sociallogin.impl

import com.quanelor.interactor.sociallogin.IsSocialLoginAvailableInteractor
import com.quanelor.utility.SettingsHelperWrapper

/**
 * Social sign-in is available, for every end point, when the settings say so.
 */
class IsSocialLoginAvailableInteractorImpl(private val settingsHelperWrapper: SettingsHelperWrapper) : IsSocialLoginAvailableInteractor {
    override fun execute(endPoint: String): Boolean = settingsHelperWrapper.isSocialLoginAvailable
}
