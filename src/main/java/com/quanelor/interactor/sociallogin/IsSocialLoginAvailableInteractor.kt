/*
 * Answers whether social sign-in may be offered for a given end point.
 */
package com.quanelor.interactor.sociallogin

interface IsSocialLoginAvailableInteractor {
    fun execute(endPoint: String): Boolean
}
