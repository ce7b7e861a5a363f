/*
 * Gson deserializer that reads the whole suggestion JSON into a plain Map through the context, so
 * the configured Gson's settings apply. It wraps the map in AutoCompleteEmplacementsEntity without
 * checking any key.
 */
package com.quanelor.remotedatasource.search.suggestion.emplacement.service

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class AutoCompleteEmplacementsEntityDeserializer : JsonDeserializer<AutoCompleteEmplacementsEntity> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AutoCompleteEmplacementsEntity =
        AutoCompleteEmplacementsEntity(context.deserialize(json, Map::class.java))
}
