/*
 * Turns the reply to saving pictures into SetPicturesResponse by reading its JSON as a raw map;
 * the keys it holds are left to whoever reads data.
 */
package com.quanelor.remotedatasource.branding.settings.config.service.setpictures

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class SetPicturesResponseDeserializer : JsonDeserializer<SetPicturesResponse> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SetPicturesResponse =
        SetPicturesResponse(context.deserialize(json, Map::class.java))
}
