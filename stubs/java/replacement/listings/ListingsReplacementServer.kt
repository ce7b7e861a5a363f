/*
 * Stand-in: a small working replacement for the listings back end that RetrofitFactory's services call,
 * for runs and tests on this machine only. It is not the real service. It answers the app's JSON POST
 * requests ({"<method>": {...}} at <url>/<method>) from the data file stubs/data/listings.json, keeps
 * what the app changes (favorites, carts, notes) in memory, and keeps every request body it received so
 * that the caller, device and customer blocks the app sent can be read.
 *
 * Run alone: see README (main takes the port, 8080 by default).
 */
package replacement.listings

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

class ListingsReplacementServer(val data: JsonObject, port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** Every JSON body received, oldest first. */
    val requests: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())

    /** The app's POST methods, by name: each takes the request object and gives the answer. */
    private val methods: Map<String, (JsonObject) -> Any?> = mapOf(
        "getShareContent" to { getShareContent(it) },
        "getContact" to { getContact(it) },
        "getListingDetail" to { getListingDetail(it) },
        "getNotes" to { getNotes(it) },
        "addNote" to { addNote(it) },
        "getRefValues" to { getRefValues(it) },
        "searchListings" to { searchListings(it) },
        "addFavorites" to { addFavorites(it) },
        "deleteListings" to { deleteListings(it) },
        "markFavoritesAsRead" to { markFavoritesAsRead(it) },
        "getFavorites" to { getFavorites(it) },
        "addToCart" to { addToCart(it) },
        "getContacts" to { getContacts(it) },
        "sendListingsByEmail" to { sendListingsByEmail(it) },
        "getRealistSession" to { getRealistSession(it) },
        "getParcelInfo" to { getParcelInfo(it) },
        "saveSearch" to { saveSearch(it) },
    )

    /** GET paths (the school service and map tiles), by their first path segment. */
    private val getPaths: Map<String, (HttpExchange) -> Unit> = mapOf(
        "photos" to { servePhoto(it) },
        "schools" to { searchSchools(it) },
        "tiles" to { serveTile(it) },
    )

    init {
        server.createContext("/") { exchange ->
            exchange.use { handle(it) }
        }
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        if (exchange.requestMethod == "GET") {
            val get = getPaths[path.substringBefore('/')] ?: return exchange.sendResponseHeaders(404, -1)
            return get(exchange)
        }
        val body = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
        requests += body
        val method = methods[path] ?: return exchange.sendResponseHeaders(404, -1)
        val answer = try {
            method(body.getAsJsonObject(path))
        } catch (e: ServiceError) {
            mapOf("status" to mapOf("code" to e.code, "message" to e.message))
        }
        respond(exchange, answer)
    }

    /** An error answer: the app turns its status into a ServiceException. */
    class ServiceError(val code: Int, message: String) : Exception(message)

    companion object {
        val DATA_FILE = File("stubs/data/listings.json")

        fun fromFile(file: File = DATA_FILE, port: Int = 0) =
            ListingsReplacementServer(JsonParser.parseString(file.readText()).asJsonObject, port)

        fun respond(exchange: HttpExchange, answer: Any?) {
            val bytes = Gson().toJson(answer ?: JsonNull.INSTANCE).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = fromFile(port = args.firstOrNull()?.toInt() ?: 8080).start()
            println("Listings replacement at ${server.url}")
        }
    }
}
