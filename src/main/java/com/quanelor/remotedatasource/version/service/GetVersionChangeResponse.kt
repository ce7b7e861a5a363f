package com.quanelor.remotedatasource.version.service

/**
 * The app version change the service announces, as the JSON object the service
 * sends: data maps each key to its value.
 */
class GetVersionChangeResponse(val data: Map<String, Any?>)
