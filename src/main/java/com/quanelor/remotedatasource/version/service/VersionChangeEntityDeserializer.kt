/*
 * Gson deserializer that reads the whole version-change JSON into a plain Map through the context
 * and wraps it in GetVersionChangeResponse, keeping every key.
 */
package com.quanelor.remotedatasource.version.service

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class VersionChangeEntityDeserializer : JsonDeserializer<GetVersionChangeResponse> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GetVersionChangeResponse =
        GetVersionChangeResponse(context.deserialize(json, Map::class.java))
}
