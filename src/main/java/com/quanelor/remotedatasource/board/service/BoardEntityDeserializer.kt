/*
 * Has Gson read the whole boards JSON as an untyped map and wraps it in BoardsEntity; by default,
 * JSON numbers come out as Double.
 */
package com.quanelor.remotedatasource.board.service

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BoardEntityDeserializer : JsonDeserializer<BoardsEntity> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): BoardsEntity =
        BoardsEntity(context.deserialize(json, Map::class.java))
}
