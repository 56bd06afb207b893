/*
 * Starts a translation of a Trans through translateByOSCTranslator, configured with keys from the
 * config helpers. It subscribes on the IO scheduler and delivers results on the Android main
 * thread.
 */
package com.cylerex.translator.link

import android.content.Context
import com.cylerex.tengine.Trans
import com.cylerex.tengine.TranslatorBuilder
import com.cylerex.tengine.translateByOSCTranslator
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The default key and secret are resolved through the fallback chain on each call unless the
 * caller passes its own.
 */
fun Context.translate(
    trans: Trans, serverAppKey: String? = this.getServerAppKey(),
    serverAppSecret: String? = this.getServerAppSecret()
): Flowable<Trans> {
    return translateByOSCTranslator(trans) {
        setServerAppKey(serverAppKey)
        setServerAppSecret(serverAppSecret)
        setGoogleKey(this@translate.getGoogleKey())
        setMicrosoftKey(this@translate.getMicrosoftKey())
        isDownloadModelIfNeeded(false)
        isEnabledOfflineTranslate(true)
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
