package com.alsavia.ui.common.deviceorientation

import android.view.OrientationEventListener
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Tells its listeners how the device is held, from the orientation sensor, whatever the screen
 * orientation is. Listeners are called when the device turns to another quarter; the sensor stops
 * when the activity is destroyed.
 */
class OrientationChangeHandler(activity: ComponentActivity) {

    private val listeners = mutableListOf<(DeviceOrientationConfig) -> Unit>()
    private var currentOrientation: DeviceOrientationConfig? = null

    private val orientationEventListener = object : OrientationEventListener(activity) {
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == ORIENTATION_UNKNOWN) return
            val deviceOrientation = toDeviceOrientation(orientation)
            if (deviceOrientation != currentOrientation) {
                currentOrientation = deviceOrientation
                listeners.forEach { it(deviceOrientation) }
            }
        }
    }

    init {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) orientationEventListener.disable()
        })
    }

    fun addListener(listener: (DeviceOrientationConfig) -> Unit) {
        listeners.add(listener)
        orientationEventListener.enable()
    }

    /**
     * The sensor gives the clockwise rotation of the device in degrees: around 90 the top of the
     * device points right (reverse landscape), around 270 it points left (landscape).
     */
    private fun toDeviceOrientation(degrees: Int): DeviceOrientationConfig =
        when (degrees) {
            in 45 until 135 -> DeviceOrientationConfig.REVERSE_LANDSCAPE
            in 135 until 225 -> DeviceOrientationConfig.REVERSE_PORTRAIT
            in 225 until 315 -> DeviceOrientationConfig.LANDSCAPE
            else -> DeviceOrientationConfig.PORTRAIT
        }
}
