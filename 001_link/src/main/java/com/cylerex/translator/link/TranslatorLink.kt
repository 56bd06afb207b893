/*
 * Exposes two translation paths that take their credentials from Config. translate wraps an OSC
 * translator Flowable that runs on the IO scheduler and delivers on the main thread.
 * multiTranslate suspends while a batch translator runs on Dispatchers.IO. It stores a success or
 * failure Result in trans.result and returns the same object.
 */
package com.cylerex.translator.link

import android.content.Context
import com.cylerex.tengine.Trans
import com.cylerex.tengine.translateByOSCTranslator
import com.cylerex.translate.MultiTextTranslator
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The default arguments are evaluated on every call, so credentials stored by the write functions
 * are picked up without restarting.
 */
fun Context.translate(trans: Trans,
                      serverAppKey : String? = getServerAppKey(),
                      serverAppSecret : String? = getServerAppSecret()): Flowable<Trans> {
    return translateByOSCTranslator(this, trans) {
        setServerAppKey(serverAppKey)
        setServerAppSecret(serverAppSecret)
        setGoogleKey(getGoogleKey())
        setMicrosoftKey(getMicrosoftKey())
        isDownloadModelIfNeeded(false)
        isEnabledOfflineTranslate(true)
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * 批量翻译 trans 中的文本，结果写入 trans.result
 */
suspend fun Context.multiTranslate(trans: MultiTextTrans): MultiTextTrans {
    val appKey = this.getServerAppKey()
    val appSecret = this.getServerAppSecret()
    // Missing credentials produce a failure Result with code -1 without building a translator.
    if (appKey == null || appSecret == null) {
        trans.result = MultiTextTranslator.Result(trans.sourceLanguage,
            trans.targetLanguage, trans.sourceTexts, null, -1,
            "appKey is null or appSecret is null")
        return trans
    }

    trans.result = try {

        // Destructuring takes the data class's first three properties in declaration order,
        // leaving obj unused.
        val (sourceTexts, sourceLanguage, targetLanguage) = trans

        withContext(Dispatchers.IO) { MultiTextTranslator.Builder(applicationContext)
            .setAppKey(appKey)
            .setSecret(appSecret)
            .setSourceLanguage(sourceLanguage)
            .setTargetLanguage(targetLanguage).setTexts(sourceTexts).build().execute() }
    } catch (e : Exception) {
        e.printStackTrace()
        // Any exception becomes the same failure shape as above, with code -1 and the exception
        // message.
        MultiTextTranslator.Result(trans.sourceLanguage, trans.targetLanguage, trans.sourceTexts, null, -1, e.message)
    }

    return trans
}
