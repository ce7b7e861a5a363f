/*
 * Has Gson read the pictures JSON as an untyped map and wraps it in GetPicturesResponse; no keys
 * are checked, so any object passes.
 */
package com.quanelor.remotedatasource.branding.settings.config.service.getpictures

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class GetPicturesResponseDeserializer : JsonDeserializer<GetPicturesResponse> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GetPicturesResponse =
        GetPicturesResponse(context.deserialize(json, Map::class.java))
}
