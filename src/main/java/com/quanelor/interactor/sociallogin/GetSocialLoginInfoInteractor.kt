/*
 * Supplies the social account tokens of the signed-in user, as SocialLoginInfo.
 */
package com.quanelor.interactor.sociallogin

import com.quanelor.data.sociallogin.SocialLoginInfo

interface GetSocialLoginInfoInteractor {
    fun execute(): SocialLoginInfo
}
