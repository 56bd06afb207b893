/*
 * Builds translation requests for the engine from remote config values. translate hands the Trans
 * to translateByOSCTranslator and configures the builder in its lambda with the server, Google and
 * Microsoft keys, model download, and the offline and Yandex switches. Each setting is read from
 * remote config on every call, so changed values apply to the next translation.
 */
package com.cylerex.translator.link

import android.content.Context
import android.text.TextUtils

import androidx.annotation.Keep

import com.cylerex.tengine.translateByOSCTranslator
import com.cylerex.tengine.Trans
import com.cylerex.tengine.TranslatorBuilder
import com.cylerex.translate.config.getBooleanFromRemoteConfig
import com.cylerex.translate.config.getStringFromRemoteConfig

import io.reactivex.Flowable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Context.translate(trans: Trans): Flowable<Trans> {
    return translateByOSCTranslator(this, trans) {
        setServerAppKey(this@translate.getServerAppKey())
        setServerAppSecret(this@translate.getServerAppSecret())
        setGoogleKey(this@translate.getGoogleKey())
        setMicrosoftKey(this@translate.getMicrosoftKey())
        // Model download stays off even when the offline switch below is on.
        isDownloadModelIfNeeded(false)
        // Qualified receiver: TranslatorBuilder has members with the same names
        isEnabledOfflineTranslate(this@translate.isEnabledOfflineTranslate())
        isEnabledYandex(this@translate.isEnabledYandex())
    }
}

@Keep
private fun Context.getServerAppKey(): String? {
    val key = getStringFromRemoteConfig(this, "server_subscription_key")
    // A null or empty key falls back to the fixed literal. The secret and the other keys have no
    // fallback and may be null.
    if (TextUtils.isEmpty(key)) {
        return "YOUR_SERVER_APP_KEY"
    }
    return key
}

@Keep
private fun Context.getServerAppSecret(): String? {
    return getStringFromRemoteConfig(this, "server_subscription_secret")
}

@Keep
private fun Context.getGoogleKey(): String? {
    return getStringFromRemoteConfig(this, "google_subscription_key")
}

@Keep
private fun Context.getMicrosoftKey(): String? {
    return getStringFromRemoteConfig(this, "microsoft_subscription_key")
}

@Keep
private fun Context.getOfflineTranslateLimitDate(): Date {
    val defaultDate = "2030-01-01"
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    return try {
        // A missing value uses the built-in default. A value that fails to parse throws, and the
        // catch parses the default instead.
        val dateStr = getStringFromRemoteConfig(this, "offline_translate_limit_date") ?: defaultDate
        simpleDateFormat.parse(dateStr)
    } catch (e: Exception) {
        simpleDateFormat.parse(defaultDate)
    }
}

@Keep
private fun Context.isEnabledOfflineTranslate(): Boolean {
    val limitDate = getOfflineTranslateLimitDate()
    val currentDate = Date()
    // True once the current time is at or past the limit. For example, a limit of tomorrow gives
    // false today.
    return !currentDate.before(limitDate)
}

@Keep
private fun Context.isEnabledYandex(): Boolean {
    // A missing flag counts as disabled.
    return getBooleanFromRemoteConfig(this, "translator_yandex") ?: false
}
