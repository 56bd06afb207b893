package com.cylerex.tengine

import android.content.Context
import com.cylerex.translate.MultiTextTranslator
import com.cylerex.translate.basicAuth
import com.cylerex.translate.http
import java.io.File
import java.io.IOException

/**
 * The on-device model of a language pair: tengine/<from>-<to>.txt, a line "word<TAB>translation".
 */
internal fun offline(context: Context, builder: TranslatorBuilder, trans: Trans): String? {
    if (!builder.offline) return null
    val pair = "${trans.sourceLanguage}-${trans.targetLanguage}"
    val model = File(context.filesDir, "tengine/$pair.txt")
    if (!model.exists()) {
        if (!builder.downloadModel) return null
        val server = System.getProperty("translate.server", "http://localhost:8090")
        val words = http("$server/model/$pair", null, basicAuth(builder.serverKey, builder.serverSecret))
        model.parentFile?.mkdirs()
        model.writeText(words)
    }
    val words = model.readLines().filter { it.contains('\t') }
        .associate { it.substringBefore('\t').lowercase() to it.substringAfter('\t') }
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
    return result.translatedTexts?.first()
}
