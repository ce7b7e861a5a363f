// Stand-in: the search, favorites, cart, contacts and email answers of the listings replacement (see ListingsReplacementServer).
package replacement.listings

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import replacement.listings.ListingsReplacementServer.ServiceError
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.math.cos
import kotlin.math.hypot

private val STATUSES = listOf("FAVORITE", "SUGGESTED", "REJECTED", "POSSIBILITY")

private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

private fun JsonObject.ids(name: String = "listingIds"): List<String> = getAsJsonArray(name)?.map { it.asString }.orEmpty()

private fun ListingsReplacementServer.listings() = data["listings"].asJsonArray.map { it.asJsonObject }

/** Whose lists a request reads or changes: the agent's contact it names, else the customer's contact, else the user's own (""). */
private fun owner(request: JsonObject): String =
    request.str("contactId") ?: request.getAsJsonObject("criteria")?.str("contactId")
    ?: request.getAsJsonObject("customer")?.str("contactId") ?: ""

private fun ListingsReplacementServer.list(name: String, owner: String): JsonArray = synchronized(data) {
    val all = data[name]?.asJsonObject ?: JsonObject().also { data.add(name, it) }
    all.getAsJsonArray(owner) ?: JsonArray().also { all.add(owner, it) }
}

private fun ListingsReplacementServer.knownIds(request: JsonObject): List<String> {
    val ids = request.ids()
    val unknown = ids - listings().map { it.str("id") }.toSet()
    if (ids.isEmpty() || unknown.isNotEmpty()) throw ServiceError(404, "No listing $unknown")
    return ids
}

/** "latxlng" points joined by commas. */
private fun points(text: String): List<Pair<Double, Double>> =
    text.split(",").map { point -> point.split("x").let { it[0].toDouble() to it[1].toDouble() } }

private fun latLng(listing: JsonObject) =
    listing.getAsJsonObject("location").let { it["latitude"].asDouble to it["longitude"].asDouble }

/** Ray casting: a point is inside when a ray from it crosses the edges an odd number of times. */
private fun inPolygon(point: Pair<Double, Double>, polygon: List<Pair<Double, Double>>): Boolean {
    var inside = false
    var j = polygon.size - 1
    for (i in polygon.indices) {
        val (latI, lngI) = polygon[i]
        val (latJ, lngJ) = polygon[j]
        if ((lngI > point.second) != (lngJ > point.second) &&
            point.first < (latJ - latI) * (point.second - lngI) / (lngJ - lngI) + latI
        ) inside = !inside
        j = i
    }
    return inside
}

/**
 * {searchMode, criteria, extras, viewport, polygon, sortFilter{type, direction}} -> {listings, listingsCount,
 * favoriteStatusType, favorites, isClientLinkedListings}: the listings inside the viewport ("swLatxswLng,neLatxneLng")
 * and the polygon ("latxlng" points), within the mode's list (FAVORITES/LINKED_LISTINGS: the owner's favorites of
 * criteria.favoriteStatusType, CART: the contact's cart; extras.listingIds), whose fields equal the other criteria,
 * sorted by the sort filter; distance is measured from extras.location, else from the viewport's centre.
 */
internal fun ListingsReplacementServer.searchListings(request: JsonObject): Any? {
    val owner = owner(request)
    val criteria = request.getAsJsonObject("criteria") ?: JsonObject()
    val extras = request.getAsJsonObject("extras") ?: JsonObject()
    val status = criteria.str("favoriteStatusType") ?: "FAVORITE"
    val favorites = list("favorites", owner).map { it.asJsonObject }
    var found = listings()
    val viewport = request.str("viewport")?.let { points(it) }
    if (viewport != null) {
        val (sw, ne) = viewport
        found = found.filter { latLng(it).let { (lat, lng) -> lat in sw.first..ne.first && lng in sw.second..ne.second } }
    }
    request.str("polygon")?.let { polygon -> found = found.filter { inPolygon(latLng(it), points(polygon)) } }
    when (request.str("searchMode")) {
        "FAVORITES", "LINKED_LISTINGS" -> favorites.filter { it.str("statusName") == status }.map { it.str("listingId") }
        "CART" -> list("carts", owner).map { it.asString }
        else -> null
    }?.let { ids -> found = found.filter { it.str("id") in ids } }
    if (extras.has("listingIds")) extras.ids().let { ids -> found = found.filter { it.str("id") in ids } }
    criteria.entrySet().filter { it.key != "contactId" && it.key != "favoriteStatusType" }.forEach { (key, value) ->
        found = found.filter { it.str(key) == value.asString }
    }

    val sortFilter = request.getAsJsonObject("sortFilter")
    val origin = extras.str("location")?.let { points(it).first() }
        ?: viewport?.let { (sw, ne) -> (sw.first + ne.first) / 2 to (sw.second + ne.second) / 2 }
    val selector: (JsonObject) -> Comparable<*>? = when (sortFilter?.str("type")) {
        "price" -> { it -> it["prices"].asJsonArray.firstOrNull()?.asJsonObject?.get("price")?.asDouble }
        "address" -> { it -> it.getAsJsonObject("address").let { a -> "${a.str("streetName")} ${a.str("streetNumber")?.padStart(10, '0')}" } }
        "living_area" -> { it -> it["livingArea"]?.asDouble }
        "status_change_date" -> { it -> it["statusChangedAt"]?.asLong }
        "listing_date" -> { it -> it["listedAt"]?.asLong }
        "distance" -> { it -> origin?.let { o -> latLng(it).let { (lat, lng) -> hypot(lat - o.first, (lng - o.second) * cos(Math.toRadians(o.first))) } } }
        "favorite_date" -> { it -> favorites.firstOrNull { f -> f.str("listingId") == it.str("id") }?.get("addedAt")?.asLong }
        else -> throw ServiceError(400, "Unknown sort ${sortFilter?.str("type")}")
    }
    val ascending = compareBy(selector)
    found = found.sortedWith(if (sortFilter?.str("direction") == "desc") ascending.reversed() else ascending)

    val ids = found.map { it.str("id") }
    return mapOf(
        "listings" to found.map { listing ->
            listing.deepCopy().apply {
                getAsJsonArray("photos")?.forEach { it.asJsonObject.addProperty("url", url + it.asJsonObject.str("url")) }
            }
        },
        "listingsCount" to found.size,
        "favoriteStatusType" to status,
        "favorites" to favorites.filter { it.str("listingId") in ids },
        "isClientLinkedListings" to owner.isNotEmpty()
    )
}

/** {listingIds, favoriteStatusType, contactId} -> {}: the listings move to that list of the owner, dated now; put there by an agent for a contact, they are unread. */
internal fun ListingsReplacementServer.addFavorites(request: JsonObject): Any? {
    val status = request.str("favoriteStatusType")?.takeIf { it in STATUSES } ?: throw ServiceError(400, "Unknown favorite status")
    val ids = knownIds(request)
    val favorites = list("favorites", owner(request))
    val now = System.currentTimeMillis()
    synchronized(data) {
        favorites.removeAll { it.asJsonObject.str("listingId") in ids }
        ids.forEach { id ->
            favorites.add(JsonObject().apply {
                addProperty("listingId", id)
                addProperty("statusName", status)
                addProperty("isNote", false)
                addProperty("addedAt", now)
                if (request.str("contactId") == null) addProperty("lastClickedAt", now)
            })
        }
    }
    return emptyMap<String, Any>()
}

/** {searchMode, listingIds, favoriteStatusType, contactId} -> {}: removes the listings from the contact's cart (CART), else from the owner's list of that status (any list without one). */
internal fun ListingsReplacementServer.deleteListings(request: JsonObject): Any? {
    val ids = request.ids()
    val owner = owner(request)
    synchronized(data) {
        if (request.str("searchMode") == "CART") {
            list("carts", owner).removeAll { it.asString in ids }
        } else {
            val status = request.str("favoriteStatusType")
            list("favorites", owner).removeAll { it.asJsonObject.let { f -> f.str("listingId") in ids && (status == null || f.str("statusName") == status) } }
        }
    }
    return emptyMap<String, Any>()
}

/** {listingIds, contactId, favoriteStatusType} -> {}: the owner's entries of that status are now opened. */
internal fun ListingsReplacementServer.markFavoritesAsRead(request: JsonObject): Any? {
    val ids = request.ids()
    val now = System.currentTimeMillis()
    synchronized(data) {
        list("favorites", owner(request)).map { it.asJsonObject }
            .filter { it.str("listingId") in ids && it.str("statusName") == request.str("favoriteStatusType") && !it.has("lastClickedAt") }
            .forEach { it.addProperty("lastClickedAt", now) }
    }
    return emptyMap<String, Any>()
}

/** {listingIds} -> the owner's favorite entries of these listings, in every list. */
internal fun ListingsReplacementServer.getFavorites(request: JsonObject): Any? {
    val ids = request.ids()
    return list("favorites", owner(request)).filter { it.asJsonObject.str("listingId") in ids }
}

/** {listingIds, contactId} -> {}: the listings join the contact's cart (once each). */
internal fun ListingsReplacementServer.addToCart(request: JsonObject): Any? {
    val contactId = request.str("contactId") ?: throw ServiceError(400, "No contact")
    if (data["contacts"].asJsonArray.none { it.asJsonObject.str("id") == contactId }) throw ServiceError(404, "No contact $contactId")
    val ids = knownIds(request)
    synchronized(data) {
        val cart = list("carts", contactId)
        (ids - cart.map { it.asString }.toSet()).forEach { cart.add(it) }
    }
    return emptyMap<String, Any>()
}

/** {} -> {contacts}: the agent's contacts of the data file. */
internal fun ListingsReplacementServer.getContacts(request: JsonObject): Any? = mapOf("contacts" to data["contacts"])

/** {listingIds, to, subject, message} -> {}: the email is kept in data "emails" (a list). */
internal fun ListingsReplacementServer.sendListingsByEmail(request: JsonObject): Any? {
    if (request.str("to").isNullOrBlank()) throw ServiceError(400, "No recipient")
    knownIds(request)
    synchronized(data) {
        val emails = data["emails"]?.asJsonArray ?: JsonArray().also { data.add("emails", it) }
        emails.add(request.deepCopy().apply { remove("caller"); remove("device"); remove("customer") })
    }
    return emptyMap<String, Any>()
}

/** GET photos/...: one plain grey PNG stands for every listing photo. */
internal fun servePhoto(exchange: HttpExchange) {
    val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply { color = java.awt.Color.GRAY; fillRect(0, 0, 64, 48); dispose() }
    val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    exchange.responseHeaders.add("Content-Type", "image/png")
    exchange.sendResponseHeaders(200, bytes.size.toLong())
    exchange.responseBody.write(bytes)
}
