/*
 * Stand-in for the app's translation server, Google, Microsoft and Yandex, which can't be had here: it
 * accepts only the credentials it was started with and translates word by word with a small glossary.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64

object TranslateServer {
    private val glossary = mapOf("en-es" to mapOf("hello" to "hola", "world" to "mundo", "good" to "buenos",
        "morning" to "días", "cat" to "gato", "dog" to "perro"))

    /** The paths asked for since the last start, in order. */
    val asked = mutableListOf<String>()
    private var auth = ""
    private var googleKey = ""
    private var microsoftKey = ""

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
    fun start(appKey: String = "demo-app-key", secret: String = "demo-app-secret",
              googleKey: String = "demo-google-key", microsoftKey: String = "demo-microsoft-key") {
        auth = "Basic " + Base64.getEncoder().encodeToString("$appKey:$secret".toByteArray())
        this.googleKey = googleKey
        this.microsoftKey = microsoftKey
        val url = "http://localhost:${server.address.port}"
        System.setProperty("translate.server", url)
        for (service in listOf("google", "microsoft", "yandex")) System.setProperty("tengine.$service", "$url/$service")
        asked.clear()
    }

    /**
     * Replaces words one by one from a fixed glossary, matching in lower case and leaving unknown
     * words as sent, whereas the real services translate whole sentences.
     */
    private fun translate(text: String, lang: String): String {
        return text.split(" ").joinToString(" ") { glossary[lang]?.get(it.lowercase()) ?: it }
    }

    private fun params(encoded: String?): Map<String, String> {
        return encoded.orEmpty().split("&").associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
    }

    private fun answer(exchange: HttpExchange): Pair<Int, String> {
        val path = exchange.requestURI.path
        val query = params(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.reader().readText()
        val header = exchange.requestHeaders::getFirst
        return when {
            // Repeated q values collapse to the last one, so a single translation comes back,
            // whereas Google returns one per q.
            path == "/google" -> if (query["key"] != googleKey) {
                400 to """{"error":{"code":400,"message":"API key not valid"}}"""
            } else {
                val form = params(body)
                val text = JSONObject().put("translatedText", translate(form["q"]!!, "${form["source"]}-${form["target"]}"))
                200 to JSONObject().put("data", JSONObject().put("translations", JSONArray().put(text))).toString()
            }
            path == "/microsoft" -> if (header("Ocp-Apim-Subscription-Key") != microsoftKey) {
                401 to """{"error":{"code":401000,"message":"The subscription key is not valid"}}"""
            } else {
                val text = translate(JSONArray(body).getJSONObject(0).getString("Text"), "${query["from"]}-${query["to"]}")
                val translations = JSONArray().put(JSONObject().put("text", text).put("to", query["to"]))
                200 to JSONArray().put(JSONObject().put("translations", translations)).toString()
            }
            path == "/yandex" -> {
                val text = JSONArray().put(translate(query["text"]!!, query["lang"]!!))
                200 to JSONObject().put("code", 200).put("lang", query["lang"]).put("text", text).toString()
            }
            header("Authorization") != auth -> 401 to """{"code":401,"message":"Invalid app key or secret"}"""
            path.startsWith("/model/") -> glossary[path.substringAfterLast('/')]
                ?.let { words -> 200 to words.entries.joinToString("") { "${it.key}\t${it.value}\n" } } ?: (404 to "")
            else -> {
                val request = JSONObject(body)
                val texts = request.getJSONArray("texts")
                val lang = request.getString("from") + "-" + request.getString("to")
                val translated = List(texts.length()) { translate(texts.getString(it), lang) }
                200 to JSONObject().put("code", 0).put("texts", JSONArray(translated)).toString()
            }
        }
    }
}
