package com.alsavia.ui.common.deviceorientation

/**
 * How the device is held.
 */
enum class DeviceOrientationConfig {
    PORTRAIT,
    LANDSCAPE,
    REVERSE_PORTRAIT,
    REVERSE_LANDSCAPE,
}
