// Replacement for the app's server: answers every endpoint of the app's API interfaces from a data file.
package replacement

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The data file holds the Rpt and Ext configs (sent encoded, as the app's Vlog decodes them), the
 * feedback entries with their page size, and an optional "notice": while it is set, every answer
 * is code 1 with the notice as msg. Each message and report received is printed and kept.
 */
class AppServer(port: Int = 0, dataFile: File = File("stubs/server-data.json")) {
    val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    val received = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun params(text: String?) = text.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val (key, value) = (it.split('=', limit = 2) + "").map { part -> URLDecoder.decode(part, "UTF-8") }
        key to value
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        if (exchange.requestMethod == "POST") {
            val line = "$path ${params(exchange.requestBody.readBytes().toString(Charsets.UTF_8))}"
            println("server received: $line")
            received.add(line)
        }
        val body = JsonObject()
        val notice = data.get("notice")?.asString
        if (notice != null) {
            body.addProperty("code", 1)
            body.addProperty("msg", notice)
        } else {
            body.addProperty("code", 0)
            body.add("data", when (path) {
                "config/rpt" -> encoded(data.get("rpt"))
                "config/ext" -> encoded(data.get("ext"))
                "feedback/list" -> feedbackPage(params(exchange.requestURI.rawQuery)["pos"])
                "msg", "device/ids" -> JsonObject()
                else -> return exchange.sendResponseHeaders(404, -1)
            })
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** A config as the app reads it: {"scalar": Base64 of its JSON}, with no scalar when there is none. */
    private fun encoded(config: com.google.gson.JsonElement?) = JsonObject().apply {
        if (config != null && !config.isJsonNull) {
            addProperty("scalar", Base64.getEncoder().encodeToString(config.toString().toByteArray()))
        }
    }

    /** The entries from index [pos] on; the next pos is blank on the last page. */
    private fun feedbackPage(pos: String?): JsonObject {
        val entries = data.getAsJsonArray("feedback")
        val start = pos?.toIntOrNull()?.coerceIn(0, entries.size()) ?: 0
        val end = minOf(start + data.get("page_size").asInt, entries.size())
        val list = JsonArray()
        for (i in start until end) list.add(entries[i])
        return JsonObject().apply {
            addProperty("pos", if (end < entries.size()) end.toString() else "")
            add("list", list)
        }
    }
}
