/*
 * Resolves the credentials and feature switches that the translation calls use, and provides the
 * string transforms that read the bundled fallback credentials. The server key and secret are
 * looked up in order: first the "prefer_server_key" shared preferences written by the write
 * functions, then remote config, then a string resource run through decode. Offline translation is
 * switched on by comparing the current time with a limit date. That date comes from silenceDate
 * and a remote-config day count.
 */
package com.cylerex.translator.link

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.cylerex.translate.config.getBooleanFromRemoteConfig
import com.cylerex.translate.config.getLongFromRemoteConfig
import com.cylerex.translate.config.getStringFromRemoteConfig
import com.cylerex.translate.config.silenceDate

fun Context.getServerAppKey() : String? {
    // The elvis operator only skips the stored value when it is null. An empty stored string is
    // returned here and then falls through to the resource below, without consulting remote
    // config.
    val key = getGlobalServerAppKey() ?: getStringFromRemoteConfig(this, "server_subscription_key")
    if (TextUtils.isEmpty(key)) {
        return this.getString(R.string.s_ky).decode()
    }

    return key
}

fun Context.getServerAppSecret() : String? {
    val secret = getGlobalServerAppSecret() ?: getStringFromRemoteConfig(this, "server_subscription_secret")
    if (TextUtils.isEmpty(secret)) {
        return this.getString(R.string.s_st).decode()
    }

    return secret
}

fun Context.getGoogleKey() : String? {
    return getStringFromRemoteConfig(this, "google_subscription_key")
}

fun Context.getMicrosoftKey() : String? {
    return getStringFromRemoteConfig(this, "microsoft_subscription_key")
}

fun Context.getOfflineTranslateLimitDate() : Long {
    // A missing remote value gives 30 days. Zero or a negative count calls silenceDate with no
    // argument instead of passing the count.
    val days = getLongFromRemoteConfig(this, "silence_days")?.toInt() ?: 30
    if (days <= 0) {
        return silenceDate()
    } else {
        return silenceDate(days)
    }
}

fun Context.isEnabledOfflineTranslate() : Boolean {
    val limitDate = getOfflineTranslateLimitDate()
    val currentDate = System.currentTimeMillis()
    // The check is inclusive, so the feature turns on at the exact limit millisecond.
    return currentDate >= limitDate
}

fun Context.isEnabledYandex() : Boolean {
    return getBooleanFromRemoteConfig(this, "translator_yandex")?: false
}

fun Context.getGlobalServerAppKey() : String? {
    val prefer = this.applicationContext.getSharedPreferences("prefer_server_key",
        Context.MODE_PRIVATE)
    return prefer.getString("key_global_server_app_key", null)
}

fun Context.getGlobalServerAppSecret() : String? {
    val prefer = this.applicationContext.getSharedPreferences("prefer_server_key",
        Context.MODE_PRIVATE)
    return prefer.getString("key_global_server_app_secret", null)
}

fun Context.writeGlobalServerAppKey(appKey : String) {
    val prefer = this.applicationContext.getSharedPreferences("prefer_server_key",
        Context.MODE_PRIVATE)
    // apply writes to disk asynchronously, but the getters above read the new value at once
    // through the same preferences file.
    prefer.edit().putString("key_global_server_app_key", appKey).apply()
}

fun Context.writeGlobalServerAppSecret(appSecret : String) {
    val prefer = this.applicationContext.getSharedPreferences("prefer_server_key",
        Context.MODE_PRIVATE)
    prefer.edit().putString("key_global_server_app_secret", appSecret).apply()
}

/**
 * The steps are undone by decode in reverse order. For "ab", reversing gives "ba", which is then
 * Base64-encoded twice.
 */
fun String.encode() : String {
    return this.reversed().encode64().encode64()
}

fun String.decode() : String {
    return this.decode64().decode64().reversed()
}

fun String.encode64() : String {
    // Base64.DEFAULT inserts line breaks in long output, and decode64 accepts them.
    return Base64.encodeToString(this.toByteArray(), Base64.DEFAULT)
}

fun String.decode64() : String {
    return String(Base64.decode(this,Base64.DEFAULT))
}
