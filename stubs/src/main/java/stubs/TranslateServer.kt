/*
 * Stand-in for the app's translation server (/translate, /model/<from>-<to>), which can't be had here.
 * It accepts only the key and secret it was started with, and "translates" word by word with a small
 * glossary of its own, keeping the words it lacks.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.Base64

object TranslateServer {
    private val glossary = mapOf("en-es" to mapOf("hello" to "hola", "world" to "mundo", "good" to "buenos",
        "morning" to "días", "cat" to "gato", "dog" to "perro"))

    /** The paths asked for since the last start, in order. */
    val asked = mutableListOf<String>()
    private var auth = ""

    private val server by lazy {
        HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { exchange ->
                asked.add(exchange.requestURI.path)
                val (code, body) = answer(exchange)
                val bytes = body.toByteArray()
                exchange.sendResponseHeaders(code, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    /** Listens on a free port of this machine, once, and points the settings at it. */
    fun start(appKey: String = "demo-app-key", secret: String = "demo-app-secret") {
        auth = "Basic " + Base64.getEncoder().encodeToString("$appKey:$secret".toByteArray())
        System.setProperty("translate.server", "http://localhost:${server.address.port}")
        asked.clear()
    }

    private fun translate(text: String, from: String, to: String): String {
        return text.split(" ").joinToString(" ") { glossary["$from-$to"]?.get(it.lowercase()) ?: it }
    }

    private fun answer(exchange: HttpExchange): Pair<Int, String> {
        val path = exchange.requestURI.path
        val refused = exchange.requestHeaders.getFirst("Authorization") != auth
        return when {
            refused -> 401 to JSONObject().put("code", 401).put("message", "Invalid app key or secret").toString()
            path.startsWith("/model/") -> glossary[path.substringAfterLast('/')]
                ?.let { words -> 200 to words.entries.joinToString("") { "${it.key}\t${it.value}\n" } } ?: (404 to "")
            else -> {
                val request = JSONObject(exchange.requestBody.reader().readText())
                val texts = request.getJSONArray("texts")
                val translated = List(texts.length()) {
                    translate(texts.getString(it), request.getString("from"), request.getString("to"))
                }
                200 to JSONObject().put("code", 0).put("texts", JSONArray(translated)).toString()
            }
        }
    }
}
