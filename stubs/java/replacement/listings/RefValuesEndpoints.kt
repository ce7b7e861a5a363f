// Stand-in: the reference values answer of the listings replacement (see ListingsReplacementServer).
package replacement.listings

import com.google.gson.JsonObject

/**
 * {language} -> {sortFilters: [{key, label, directions: [{key, label}]}], cities: [{key, label}], areas: [{key, label}],
 * appLabels: [{key, label}]}:
 * the "labels" of the data file in that language (English for a language it has not), each sort type with the directions.
 */
internal fun ListingsReplacementServer.getRefValues(request: JsonObject): Any? {
    val all = data["labels"].asJsonObject
    val labels = (all[request["language"]?.asString] ?: all["en"]).asJsonObject
    fun list(name: String) = labels[name].asJsonObject.entrySet().map { mapOf("key" to it.key, "label" to it.value.asString) }
    val directions = list("directions")
    return mapOf(
        "sortFilters" to list("sortFilters").map { it + ("directions" to directions) },
        "cities" to list("cities"),
        "areas" to list("areas"),
        "appLabels" to list("appLabels"),
    )
}
