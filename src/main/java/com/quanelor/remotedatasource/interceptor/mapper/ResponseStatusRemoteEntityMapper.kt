package com.quanelor.remotedatasource.interceptor.mapper

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quanelor.remotedatasource.entities.common.ResponseStatusRemoteEntity

/**
 * Reads the "status" object of a service response body.
 */
class ResponseStatusRemoteEntityMapper {

    /**
     * Null when the body is not a JSON object with a "status" object.
     */
    fun toResponseStatus(body: String): ResponseStatusRemoteEntity? {
        val json = runCatching { JsonParser.parseString(body) }.getOrNull() as? JsonObject ?: return null
        val status = json.get(STATUS_KEY) as? JsonObject ?: return null
        return Gson().fromJson(status, ResponseStatusRemoteEntity::class.java)
    }

    companion object {
        private const val STATUS_KEY = "status"
    }
}
