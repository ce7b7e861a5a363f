package com.quanelor.remotedatasource.entities.common

/**
 * The "device" of a request. type is "android_phone" or "android_tablet".
 */
class DeviceInfoRemoteEntity(
    val type: String,
    val osVersion: String,
    val hardware: String,
    val identifier: String
)
