// Stand-in: the share content and contact answers of the listings replacement (see ListingsReplacementServer).
package replacement.listings

import com.google.gson.JsonObject
import replacement.listings.ListingsReplacementServer.ServiceError

/** {listingIds, channel, app, language} -> {subject, content}: each listing's address, price and share URL, labelled in the language. */
internal fun ListingsReplacementServer.getShareContent(request: JsonObject): Any? {
    val ids = request["listingIds"].asJsonArray.map { it.asString }
    val listings = data["listings"].asJsonArray.map { it.asJsonObject }.filter { it["id"].asString in ids }
    if (listings.isEmpty()) throw ServiceError(404, "No listing $ids")
    val language = request["language"]?.takeIf { !it.isJsonNull }?.asString
    val labels = (data["labels"].asJsonObject[language] ?: data["labels"].asJsonObject["en"]).asJsonObject["sortFilters"].asJsonObject
    val texts = listings.map { listing ->
        val a = listing["address"].asJsonObject
        val address = "${a["streetNumber"].asString} ${a["streetName"].asString}, ${a["city"].asString}"
        val price = listing["prices"].asJsonArray.first().asJsonObject["price"].asString
        val url = listing["urls"].asJsonObject["share"].asString
        address to "${labels["address"].asString}: $address\n${labels["price"].asString}: $price\n$url"
    }
    val subject = if (texts.size == 1) texts[0].first else "${texts.size} listings"
    val separator = if (request["channel"].asString == "sms") "\n" else "\n\n"
    return mapOf("subject" to subject, "content" to texts.joinToString(separator) { it.second })
}

/** {contactId} -> the contact of the data file (id, language, phones). */
internal fun ListingsReplacementServer.getContact(request: JsonObject): Any? {
    val id = request["contactId"].asString
    return data["contacts"].asJsonArray.firstOrNull { it.asJsonObject["id"].asString == id }
        ?: throw ServiceError(404, "No contact $id")
}
