/*
 * Builds translation requests: translate passes the Trans to translateByOFSCTranslator and
 * configures it with service keys, an offline switch and a Yandex switch, all read from remote
 * config. Offline translation turns on only once the current time reaches a date derived from the
 * "silence_days" setting. The Base64 helpers at the end convert strings through UTF-8 bytes.
 */
package com.cylerex.translator.link

import android.content.Context
import android.util.Base64
import com.cylerex.tengine.Trans
import com.cylerex.tengine.TranslatorBuilder
import com.cylerex.tengine.translateByOFSCTranslator
import com.cylerex.translate.config.getBooleanFromRemoteConfig
import com.cylerex.translate.config.getLongFromRemoteConfig
import com.cylerex.translate.config.getStringFromRemoteConfig
import com.cylerex.translate.config.silenceDate
import io.reactivex.Flowable

fun Context.translate(trans: Trans): Flowable<Trans> {
    // Each setter reads remote config again on every call, so a changed value takes effect on the
    // next translation; model download is always off here.
    return translateByOFSCTranslator(trans) {
        setServerAppKey(this@translate.getServerAppKey())
        setServerAppSecret(this@translate.getServerAppSecret())
        setGoogleKey(this@translate.getGoogleKey())
        setMicrosoftKey(this@translate.getMicrosoftKey())
        isDownloadModelIfNeeded(false)
        isEnabledOfflineTranslate(this@translate.isEnabledOfflineTranslate())
        isEnabledYandex(this@translate.isEnabledYandex())
    }
}

private fun Context.getServerAppKey(): String {
    return getStringFromRemoteConfig("server_subscription_key")
}

private fun Context.getServerAppSecret(): String {
    return getStringFromRemoteConfig("server_subscription_secret")
}

private fun Context.getGoogleKey(): String {
    return getStringFromRemoteConfig("google_subscription_key")
}

private fun Context.getMicrosoftKey(): String {
    return getStringFromRemoteConfig("microsoft_subscription_key")
}

private fun Context.getOfflineTranslateLimitDate(): Long {
    // A missing value falls back to 30 days; for example, a setting of 7 yields silenceDate(7).
    val days = getLongFromRemoteConfig("silence_days")?.toInt() ?: 30
    // Zero or negative day counts use silenceDate's no-argument form instead.
    if (days <= 0) {
        return silenceDate()
    }
    return silenceDate(days)
}

private fun Context.isEnabledOfflineTranslate(): Boolean {
    val limitDate = getOfflineTranslateLimitDate()
    val currentDate = System.currentTimeMillis()
    // The limit is compared with System.currentTimeMillis, so it must be in epoch milliseconds for
    // this check to hold.
    return currentDate >= limitDate
}

private fun Context.isEnabledYandex(): Boolean {
    // A missing flag keeps Yandex disabled.
    return getBooleanFromRemoteConfig("translator_yandex") ?: false
}

// Reverses the text, then applies Base64 twice.
private fun String.encode(): String {
    return encode64(encode64(reversed()))
}

// Inverse of encode: Base64-decodes twice, then reverses.
private fun String.decode(): String {
    return decode64(decode64(this)).reversed()
}

private fun decode64(str: String): String = String(
    bytes = Base64.decode(str, Base64.DEFAULT),
    charset = Charsets.UTF_8
)

private fun encode64(str: String): String {
    // Base64.DEFAULT inserts line breaks in long output, and decoding with DEFAULT skips that
    // whitespace, so decode64 reverses encode64.
    return Base64.encodeToString(str.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
}
