/*
 * Decides permission per feature type, consulting the application config only for the cart.
 */
package com.quanelor.interactor.user.featurepermission.impl

import com.quanelor.data.user.UserFeaturePermissionType
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor
import com.quanelor.interactor.user.featurepermission.IsUserFeatureAllowedInteractor

/**
 * Possibilities are offered to every user; the listing cart is an agent feature.
 */
class IsUserFeatureAllowedInteractorImpl(
    private val getCurrentApplicationConfigInteractor: GetCurrentApplicationConfigInteractor
) : IsUserFeatureAllowedInteractor {
    /**
     * The when is an expression with no else, so a new permission type must get its own branch
     * here before this compiles.
     */
    override fun execute(type: UserFeaturePermissionType): Boolean =
        when (type) {
            UserFeaturePermissionType.IS_POSSIBILITIES_AVAILABLE -> true
            // Allowed only when the current config is not free; the config is fetched again on
            // every call.
            UserFeaturePermissionType.IS_CART_AVAILABLE -> !getCurrentApplicationConfigInteractor.execute().isFree
        }
}
