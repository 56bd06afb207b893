/*
 * Sends a batch of texts as JSON with Basic auth to the server's /translate and turns the answer
 * into a Result. The Builder collects key, secret, languages and texts, and build passes the
 * Builder itself to the instance. execute reads those fields only when called, so changes made to
 * the Builder before then still count.
 */
package com.cylerex.translate

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * The client of the app's translation server: several texts in one request.
 */
class MultiTextTranslator private constructor(private val builder: Builder) {

    /**
     * execute always fills translatedTexts, in the order of the server's texts array.
     */
    data class Result(
        val sourceLanguage: String,
        val targetLanguage: String,
        val sourceTexts: List<String>,
        val translatedTexts: List<String>?,
        val code: Int,
        val message: String?)

    class Builder(context: Context) {
        internal var key = ""
        internal var appSecret = ""
        internal var from = ""
        internal var to = ""
        internal var sourceTexts = ArrayList<String>()

        fun setAppKey(appKey: String) = apply { key = appKey }
        fun setSecret(secret: String) = apply { appSecret = secret }
        fun setSourceLanguage(sourceLanguage: String) = apply { from = sourceLanguage }
        fun setTargetLanguage(targetLanguage: String) = apply { to = targetLanguage }
        /**
         * Keeps the list passed in, not a copy; Result.sourceTexts is that same list.
         */
        fun setTexts(texts: ArrayList<String>) = apply { sourceTexts = texts }
        fun build() = MultiTextTranslator(this)
    }

    /**
     * 请求翻译服务器；被拒绝或失败时抛出异常
     */
    fun execute(): Result = with(builder) {
        val request = JSONObject().put("from", from).put("to", to).put("texts", JSONArray(sourceTexts))
        val answer = JSONObject(http("${translateServer()}/translate", request.toString(),
            basicAuth(key, appSecret), "Content-Type" to "application/json"))
        // A missing texts array or code field makes the JSON parsing throw; message is null when
        // absent.
        val translated = answer.getJSONArray("texts")
        Result(from, to, sourceTexts, List(translated.length()) { translated.getString(it) },
            answer.getInt("code"), answer.optString("message", null))
    }
}
