/*
 * Runs one translation through translateByOSCTranslator with server credentials, Google and
 * Microsoft keys from remote config, offline translation on and model download off. The work runs
 * on the IO scheduler and results arrive on the main thread.
 */
package com.cylerex.translator.link

import android.content.Context
import com.cylerex.tengine.Trans
import com.cylerex.tengine.translateByOSCTranslator
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The default credentials are read on each call, so a newly saved key takes effect on the next
 * translation.
 */
fun Context.translate(
    trans: Trans,
    serverAppKey: String? = getServerAppKey(),
    serverAppSecret: String? = getServerAppSecret()
): Flowable<Trans> {
    //Offline -> Server -> Charge
    return translateByOSCTranslator(trans) {
        setServerAppKey(serverAppKey)
        setServerAppSecret(serverAppSecret)
        setGoogleKey(getGoogleKey())
        setMicrosoftKey(getMicrosoftKey())
        isDownloadModelIfNeeded(isDownloadModelIfNeeded = false)
        isEnabledOfflineTranslate(isEnabledOfflineTranslate = true)
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
