package com.quanelor.interactor.sociallogin.impl

import com.quanelor.data.sociallogin.SocialLoginInfo
import com.quanelor.interactor.sociallogin.GetSocialLoginInfoInteractor

/**
 * This build has no social sign-in: no social account is signed in.
 */
class GetSocialLoginInfoInteractorImpl : GetSocialLoginInfoInteractor {
    override fun execute(): SocialLoginInfo = SocialLoginInfo()
}
