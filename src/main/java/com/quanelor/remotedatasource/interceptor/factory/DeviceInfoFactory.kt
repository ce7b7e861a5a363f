/*
 * Builds the device info entity from the request dependency wrapper, reading the wrapper's values
 * afresh on each call.
 */
package com.quanelor.remotedatasource.interceptor.factory

import com.quanelor.remotedatasource.entities.common.DeviceInfoRemoteEntity
import com.quanelor.remotedatasource.getrequests.wrapper.GetRequestDependencyWrapper

class DeviceInfoFactory(private val getRequestDependencyWrapper: GetRequestDependencyWrapper) {

    /**
     * The type is "android_tablet" when the wrapper reports a tablet and "android_phone"
     * otherwise; the other three values pass through in order.
     */
    fun getDeviceInfo(): DeviceInfoRemoteEntity = DeviceInfoRemoteEntity(
        if (getRequestDependencyWrapper.isTablet) "android_tablet" else "android_phone",
        getRequestDependencyWrapper.deviceOSVersion,
        getRequestDependencyWrapper.deviceHardware,
        getRequestDependencyWrapper.deviceIdentifier
    )
}
