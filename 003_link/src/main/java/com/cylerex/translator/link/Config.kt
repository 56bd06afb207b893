/*
 * Resolves translation service credentials and feature switches from a private preferences file,
 * remote config and bundled string resources. The server key and secret getters check the stored
 * override first, then remote config, then a bundled resource run through decode. The write
 * functions set or clear that stored override. encode and decode are inverses built from string
 * reversal and two Base64 passes.
 */
package com.cylerex.translator.link

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.cylerex.translate.config.getBooleanFromRemoteConfig
import com.cylerex.translate.config.getLongFromRemoteConfig
import com.cylerex.translate.config.getStringFromRemoteConfig
import com.cylerex.translate.config.silenceDate

/**
 * A stored empty string is not null, so it skips remote config and goes straight to the bundled
 * resource, because the later check treats null and empty alike.
 */
fun Context.getServerAppKey(): String? {
    var key = getGlobalServerAppKey()
    if (key == null) {
        key = getStringFromRemoteConfig(this, "server_subscription_key")
    }
    if (TextUtils.isEmpty(key)) {
        key = getString(R.string.s_ky).decode()
    }
    return key
}

/**
 * Uses the same three-step order as getServerAppKey, with the secret entries.
 */
fun Context.getServerAppSecret(): String? {
    var key = getGlobalServerAppSecret()
    if (key == null) {
        key = getStringFromRemoteConfig(this, "server_subscription_secret")
    }
    if (TextUtils.isEmpty(key)) {
        key = getString(R.string.s_st).decode()
    }
    return key
}
fun Context.getGoogleKey(): String? {
    return getStringFromRemoteConfig(this, "google_subscription_key")
}

fun Context.getMicrosoftKey(): String? {
    return getStringFromRemoteConfig(this, "microsoft_subscription_key")
}

fun Context.getOfflineTranslateLimitDate(): Long {
    //离线翻译限制日期，默认是30天
    val days = getLongFromRemoteConfig(this, "silence_days")?.toInt() ?: 30
    // A configured value of zero or less uses the no-argument silenceDate() instead of a day
    // count.
    if (days <= 0) {
        return silenceDate()
    }
    return silenceDate(days)
}

/**
 * Returns true once the current time reaches the limit date, inclusive.
 */
fun Context.isEnabledOfflineTranslate(): Boolean {
    val limitDate = getOfflineTranslateLimitDate()
    val date = System.currentTimeMillis()
    return date >= limitDate
}

fun Context.isEnabledYandex(): Boolean {
    return getBooleanFromRemoteConfig(this, "translator_yandex") ?: false
}

fun Context.getGlobalServerAppKey(): String? {
    val prefer = applicationContext.getSharedPreferences("prefer_server_key", Context.MODE_PRIVATE)
    return prefer.getString("key_global_server_app_key", null)
}

fun Context.getGlobalServerAppSecret(): String? {
    val prefer = applicationContext.getSharedPreferences("prefer_server_key", Context.MODE_PRIVATE)
    return prefer.getString("key_global_server_app_secret", null)
}

fun Context.writeGlobalServerAppKey(appKey: String?) {
    val prefer = applicationContext.getSharedPreferences("prefer_server_key", Context.MODE_PRIVATE)
    // Passing null removes the entry, so the getter returns null again and the remote config and
    // resource fallbacks resume. apply writes asynchronously.
    if (appKey == null) {
        prefer.edit().remove("key_global_server_app_key").apply()
    } else {
        prefer.edit().putString("key_global_server_app_key", appKey).apply()
    }
}

fun Context.writeGlobalServerAppSecret(appSecret: String?) {
    val prefer = applicationContext.getSharedPreferences("prefer_server_key", Context.MODE_PRIVATE)
    if (appSecret == null) {
        prefer.edit().remove("key_global_server_app_secret").apply()
    } else {
        prefer.edit().putString("key_global_server_app_secret", appSecret).apply()
    }
}

fun String.encode() : String {
    return reversed().encode64().encode64()
}

/**
 * Runs two Base64 decodes and then a reversal, so decode(encode(s)) gives s back.
 */
fun String.decode(): String {
    return this.decode64().decode64().reversed()
}

fun String.decode64(): String {
    return Base64.decode(this, Base64.DEFAULT).toString(Charsets.UTF_8)
}

fun String.encode64(): String {
    return Base64.encodeToString(toByteArray(Charsets.UTF_8), Base64.DEFAULT)
}
