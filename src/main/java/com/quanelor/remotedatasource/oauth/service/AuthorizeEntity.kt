package com.quanelor.remotedatasource.oauth.service

/**
 * The answer to an OAuth authorization, as the JSON object the service
 * sends: data maps each key to its value.
 */
class AuthorizeEntity(val data: Map<String, Any?>)
