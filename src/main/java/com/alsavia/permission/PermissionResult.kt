package com.alsavia.permission

/**
 * The outcome of a permission request.
 */
enum class PermissionResult {
    GRANTED,
    DENIED,

    /**
     * Denied with "don't ask again": only the app settings can grant it now.
     */
    PERMANENTLY_DENIED,
}
