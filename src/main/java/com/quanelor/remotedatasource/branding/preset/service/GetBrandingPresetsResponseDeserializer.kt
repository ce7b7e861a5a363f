/*
 * Reads the whole branding presets JSON as a raw map through the Gson context and wraps it, so
 * nested objects stay maps and arrays stay lists.
 */
package com.quanelor.remotedatasource.branding.preset.service

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class GetBrandingPresetsResponseDeserializer : JsonDeserializer<GetBrandingPresetsResponse> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GetBrandingPresetsResponse =
        GetBrandingPresetsResponse(context.deserialize(json, Map::class.java))
}
