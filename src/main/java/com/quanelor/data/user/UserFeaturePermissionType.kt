/*
 * Lists the features a user permission can grant: possibilities and cart.
 */
package com.quanelor.data.user

enum class UserFeaturePermissionType {
    IS_POSSIBILITIES_AVAILABLE,
    IS_CART_AVAILABLE
}
