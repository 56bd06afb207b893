/*
 * Holds the translators that TEngine's chain calls in turn, each taking (Context,
 * TranslatorBuilder, Trans) and returning String?. Each first checks its settings and returns null
 * to stay out. Otherwise it reads a model file or makes one blocking call through http, then
 * returns the text or throws. Service addresses come from system properties when set, which lets
 * tests point them at a local server.
 */
package com.cylerex.tengine

import android.content.Context
import com.cylerex.translate.MultiTextTranslator
import com.cylerex.translate.basicAuth
import com.cylerex.translate.http
import com.cylerex.translate.translateServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.URLEncoder

private fun String.urlEncoded() = URLEncoder.encode(this, "UTF-8")

/**
 * The on-device model of a language pair: tengine/<from>-<to>.txt, a line "word<TAB>translation".
 */
internal fun offline(context: Context, builder: TranslatorBuilder, trans: Trans): String? {
    if (!builder.offline) return null
    val pair = "${trans.sourceLanguage}-${trans.targetLanguage}"
    val model = File(context.filesDir, "tengine/$pair.txt")
    // A missing model is fetched from the server's /model/<pair> and written to disk, so later
    // calls read the file. A failed download throws before anything is written.
    if (!model.exists()) {
        if (!builder.downloadModel) return null
        val words = http("${translateServer()}/model/$pair", null, basicAuth(builder.serverKey, builder.serverSecret))
        model.parentFile?.mkdirs()
        model.writeText(words)
    }
    // Keys are lowercased; a line without a tab maps to itself, and for a repeated word the last
    // line wins.
    val words = model.readLines().associate { it.substringBefore('\t').lowercase() to it.substringAfter('\t') }
    // Splits on single spaces, and one unknown word throws, handing the whole text to the next
    // translator. For example, with hello→salut and world→monde, "Hello World" gives "salut monde"
    // while "Hello cat" throws.
    return trans.sourceText.split(" ").joinToString(" ") {
        words[it.lowercase()] ?: throw IOException("the $pair model lacks \"$it\"")
    }
}

internal fun server(context: Context, builder: TranslatorBuilder, trans: Trans): String? {
    val appKey = builder.serverKey
    val secret = builder.serverSecret
    if (appKey.isNullOrEmpty() || secret.isNullOrEmpty()) return null
    val result = MultiTextTranslator.Builder(context).setAppKey(appKey).setSecret(secret)
        .setSourceLanguage(trans.sourceLanguage).setTargetLanguage(trans.targetLanguage)
        .setTexts(arrayListOf(trans.sourceText)).build().execute()
    // One text is sent, so the first translation is its answer; an empty list from the server
    // makes first() throw.
    return result.translatedTexts?.first()
}

// Google Cloud Translation v2
internal fun google(context: Context, builder: TranslatorBuilder, trans: Trans): String? {
    val key = builder.google
    if (key.isNullOrEmpty()) return null
    val url = System.getProperty("tengine.google", "https://translation.googleapis.com/language/translate/v2")
    // Sent as a form body; only the text is URL-encoded, and the language codes go as they are.
    val form = "q=${trans.sourceText.urlEncoded()}&source=${trans.sourceLanguage}&target=${trans.targetLanguage}&format=text"
    // http throws on any non-2xx answer, such as a 400 for a bad key, which passes the text on to
    // the next translator.
    val answer = JSONObject(http("$url?key=${key.urlEncoded()}", form))
    return answer.getJSONObject("data").getJSONArray("translations").getJSONObject(0).getString("translatedText")
}

// Microsoft Translator v3
internal fun microsoft(context: Context, builder: TranslatorBuilder, trans: Trans): String? {
    val key = builder.microsoft
    if (key.isNullOrEmpty()) return null
    val url = System.getProperty("tengine.microsoft", "https://api.cognitive.microsofttranslator.com/translate")
    val body = JSONArray().put(JSONObject().put("Text", trans.sourceText)).toString()
    // The key goes in a header and the body is a JSON array holding one Text object; the answer's
    // first item's first translation is returned.
    val answer = JSONArray(http("$url?api-version=3.0&from=${trans.sourceLanguage}&to=${trans.targetLanguage}", body,
        "Ocp-Apim-Subscription-Key" to key, "Content-Type" to "application/json"))
    return answer.getJSONObject(0).getJSONArray("translations").getJSONObject(0).getString("text")
}

// Yandex, free: no key
internal fun yandex(context: Context, builder: TranslatorBuilder, trans: Trans): String? {
    if (!builder.yandex) return null
    val url = System.getProperty("tengine.yandex", "https://translate.yandex.net/api/v1/tr.json/translate")
    // With no body, this is a GET with the language pair and the text in the query.
    val answer = JSONObject(http("$url?lang=${trans.sourceLanguage}-${trans.targetLanguage}&text=${trans.sourceText.urlEncoded()}"))
    return answer.getJSONArray("text").getString(0)
}
