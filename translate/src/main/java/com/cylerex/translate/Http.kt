/*
 * Supplies the translators' HTTP helpers: the server's base address, a Basic Authorization header
 * and one blocking request. The request returns the body as text or throws IOException for any
 * non-2xx status.
 */
package com.cylerex.translate

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

// The app's translation server: the maker's address is not in the source
internal fun translateServer(): String = System.getProperty("translate.server", "http://localhost:8090")

internal fun basicAuth(appKey: String?, secret: String?): Pair<String, String> {
    // A null argument ends up as the text "null" in the encoded credentials.
    return "Authorization" to "Basic " + Base64.getEncoder().encodeToString("$appKey:$secret".toByteArray())
}

internal fun http(url: String, body: String? = null, vararg headers: Pair<String, String>): String {
    val connection = URL(url).openConnection() as HttpURLConnection
    headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
    if (body != null) {
        // Setting doOutput makes HttpURLConnection send a POST; without a body the request is a
        // GET.
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
    }
    // Reading responseCode sends the request. For example, 401 / 100 = 4, so it throws with the
    // code, the URL and the error body, which may be null.
    if (connection.responseCode / 100 != 2) {
        val error = connection.errorStream?.use { it.reader().readText() }
        throw IOException("HTTP ${connection.responseCode} from $url: $error")
    }
    return connection.inputStream.use { it.reader().readText() }
}
