package com.cylerex.translate

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * The client of the app's translation server: several texts in one request.
 */
class MultiTextTranslator private constructor(
    private val appKey: String,
    private val secret: String,
    private val sourceLanguage: String,
    private val targetLanguage: String,
    private val texts: ArrayList<String>) {

    data class Result(
        val sourceLanguage: String,
        val targetLanguage: String,
        val sourceTexts: List<String>,
        val translatedTexts: List<String>?,
        val code: Int,
        val message: String?)

    class Builder(context: Context) {
        private var appKey = ""
        private var secret = ""
        private var sourceLanguage = ""
        private var targetLanguage = ""
        private var texts = ArrayList<String>()

        fun setAppKey(appKey: String) = apply { this.appKey = appKey }
        fun setSecret(secret: String) = apply { this.secret = secret }
        fun setSourceLanguage(sourceLanguage: String) = apply { this.sourceLanguage = sourceLanguage }
        fun setTargetLanguage(targetLanguage: String) = apply { this.targetLanguage = targetLanguage }
        fun setTexts(texts: ArrayList<String>) = apply { this.texts = texts }
        fun build() = MultiTextTranslator(appKey, secret, sourceLanguage, targetLanguage, texts)
    }

    /**
     * 请求翻译服务器；被拒绝或失败时抛出异常
     */
    fun execute(): Result {
        val request = JSONObject().put("from", sourceLanguage).put("to", targetLanguage)
            .put("texts", JSONArray(texts))
        val server = System.getProperty("translate.server", "http://localhost:8090")
        val answer = JSONObject(http("$server/translate", request.toString(),
            basicAuth(appKey, secret), "Content-Type" to "application/json"))
        val translated = answer.getJSONArray("texts")
        return Result(sourceLanguage, targetLanguage, texts,
            List(translated.length()) { translated.getString(it) },
            answer.getInt("code"), answer.optString("message", null))
    }
}
