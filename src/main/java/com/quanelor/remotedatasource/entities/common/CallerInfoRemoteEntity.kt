package com.quanelor.remotedatasource.entities.common

/**
 * The "caller" of a request: the app that sends it. hardware reads "<device hardware>(<os version>)".
 */
sealed class CallerInfoRemoteEntity {

    class AgentCallerInfo(
        val appId: String,
        val appVersion: String,
        val serviceProtocol: String,
        val deviceOSVersion: String,
        val hardware: String
    ) : CallerInfoRemoteEntity()

    /**
     * token signs the request; it is null when the app has no token key.
     */
    class ConsumerCallerInfo(
        val token: String?,
        val appId: String,
        val appVersion: String,
        val serviceProtocol: String,
        val deviceOSVersion: String,
        val hardware: String
    ) : CallerInfoRemoteEntity()
}
