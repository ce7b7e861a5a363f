/*
 * Gson deserializer that reads the whole JSON value into a plain Map through the context, so the
 * configured Gson's adapters apply, and wraps it in AuthorizeEntity.
 */
package com.quanelor.remotedatasource.oauth.service

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class AuthorizeEntityDeserializer : JsonDeserializer<AuthorizeEntity> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AuthorizeEntity =
        AuthorizeEntity(context.deserialize(json, Map::class.java))
}
