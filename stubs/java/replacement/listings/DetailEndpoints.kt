// Stand-in: the listing detail and notes answers of the listings replacement (see ListingsReplacementServer).
package replacement.listings

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import replacement.listings.ListingsReplacementServer.ServiceError

/** {listingId} -> {listing: its summary, modules: [the sources module with the listing's raw source fields], version}. */
internal fun ListingsReplacementServer.getListingDetail(request: JsonObject): Any? {
    val id = request["listingId"].asString
    val listing = data["listings"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"].asString == id }
        ?: throw ServiceError(404, "No listing $id")
    val sources = mapOf("type" to "sources", "title" to "Sources", "analyticsKey" to "sources", "data" to listing["sources"])
    return mapOf("listing" to listing.deepCopy().apply { remove("sources") }, "modules" to listOf(sources), "version" to "1")
}

/** {contactId, listingId} -> {notes: [{contactId, text}]}: the contact's notes on the listing, oldest first. */
internal fun ListingsReplacementServer.getNotes(request: JsonObject): Any? {
    val notes = listingNotes(request).filter { it.asJsonObject["contactId"] == request["contactId"] }
    return mapOf("notes" to notes)
}

/** {contactId, listingId, text} -> the contact's notes on the listing, the new one last. */
internal fun ListingsReplacementServer.addNote(request: JsonObject): Any? {
    listingNotes(request).add(JsonObject().apply {
        add("contactId", request["contactId"])
        add("text", request["text"])
    })
    return getNotes(request)
}

private fun ListingsReplacementServer.listingNotes(request: JsonObject): JsonArray = synchronized(data) {
    val notes = data["notes"].asJsonObject
    val listingId = request["listingId"].asString
    notes.getAsJsonArray(listingId) ?: JsonArray().also { notes.add(listingId, it) }
}
