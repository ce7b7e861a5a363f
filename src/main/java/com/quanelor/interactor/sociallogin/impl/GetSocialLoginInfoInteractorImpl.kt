package com.quanelor.interactor.sociallogin.impl

import com.quanelor.data.sociallogin.SocialLoginInfo
import com.quanelor.interactor.sociallogin.GetSocialLoginInfoInteractor
import com.quanelor.utility.SettingsHelperWrapper

/**
 * The tokens of the signed-in social account, as stored in the settings.
 */
class GetSocialLoginInfoInteractorImpl(private val settingsHelperWrapper: SettingsHelperWrapper) : GetSocialLoginInfoInteractor {
    override fun execute(): SocialLoginInfo =
        SocialLoginInfo(settingsHelperWrapper.socialAuthToken, settingsHelperWrapper.prospectsAuthToken.orEmpty())
}
