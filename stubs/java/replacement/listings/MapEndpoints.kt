// Stand-in: the map answers of the listings replacement (see ListingsReplacementServer): schools, Realist session, tiles and parcels, saved searches.
package replacement.listings

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.awt.geom.Path2D
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.UUID
import javax.imageio.ImageIO

private fun query(exchange: HttpExchange): Map<String, String> =
    exchange.requestURI.query.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=") }

/** GET schools/search?viewport=swLatxswLng,neLatxneLng -> the data file's schools inside the viewport. */
internal fun ListingsReplacementServer.searchSchools(exchange: HttpExchange) {
    val (sw, ne) = query(exchange)["viewport"]!!.split(",").map { point -> point.split("x").map { it.toDouble() } }
    val schools = data["schools"].asJsonArray.filter {
        val latLng = it.asJsonObject.getAsJsonObject("latLng")
        latLng["latitude"].asDouble in sw[0]..ne[0] && latLng["longitude"].asDouble in sw[1]..ne[1]
    }
    ListingsReplacementServer.respond(exchange, schools)
}

/** {} -> {sessionToken, tileUrl}: one session for this replacement, its tiles served under tiles. */
internal fun ListingsReplacementServer.getRealistSession(request: JsonObject): Any? = synchronized(data) {
    if (!data.has("realistSessionToken")) data.addProperty("realistSessionToken", UUID.randomUUID().toString())
    mapOf("sessionToken" to data["realistSessionToken"].asString, "tileUrl" to "${url}tiles")
}

/** GET tiles?...&WIDTH=n&SessionToken=...&QUADKEY=...: a plain translucent PNG tile, for the session's token only. */
internal fun ListingsReplacementServer.serveTile(exchange: HttpExchange) {
    val query = query(exchange)
    if (query["SessionToken"] != data["realistSessionToken"]?.asString || query["QUADKEY"].isNullOrEmpty()) {
        return exchange.sendResponseHeaders(403, -1)
    }
    val size = query["WIDTH"]!!.toInt()
    val image = BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB)
    image.createGraphics().apply { color = java.awt.Color(255, 140, 0, 80); fillRect(0, 0, size, size); dispose() }
    val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    exchange.responseHeaders.add("Content-Type", "image/png")
    exchange.sendResponseHeaders(200, bytes.size.toLong())
    exchange.responseBody.write(bytes)
}

/** {latitude, longitude, zoom} -> {polygon [{latitude, longitude}], units [{unit, url}]}: the data file's parcel holding the point, else both empty. */
internal fun ListingsReplacementServer.getParcelInfo(request: JsonObject): Any? {
    val parcel = data["parcels"].asJsonArray.map { it.asJsonObject }.firstOrNull { parcel ->
        val outline = Path2D.Double()
        parcel["polygon"].asJsonArray.forEachIndexed { i, point ->
            val (lat, lng) = point.asJsonArray.map { it.asDouble }
            if (i == 0) outline.moveTo(lat, lng) else outline.lineTo(lat, lng)
        }
        outline.contains(request["latitude"].asDouble, request["longitude"].asDouble)
    }
    return mapOf(
        "polygon" to parcel?.get("polygon")?.asJsonArray?.map { it.asJsonArray.let { p -> mapOf("latitude" to p[0].asDouble, "longitude" to p[1].asDouble) } }.orEmpty(),
        "units" to (parcel?.get("units") ?: JsonArray())
    )
}

/** {searchMode, criteria, extras, viewport, polygon, sortFilter} -> {}: kept in data "savedSearches" (a list). */
internal fun ListingsReplacementServer.saveSearch(request: JsonObject): Any? {
    synchronized(data) {
        val saved = data["savedSearches"]?.asJsonArray ?: JsonArray().also { data.add("savedSearches", it) }
        saved.add(request.deepCopy().apply { remove("caller"); remove("device"); remove("customer") })
    }
    return emptyMap<String, Any>()
}
