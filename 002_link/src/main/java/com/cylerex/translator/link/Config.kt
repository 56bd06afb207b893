/*
 * Works out the credentials and feature flags for translation from three sources: values saved in
 * private shared preferences, remote config, and bundled string resources that are unwrapped by
 * decode. For the server key and secret, a saved value wins, then remote config, then the
 * resource. The write functions set or clear the saved value, which changes what the getters
 * return on their next call. Offline translation is gated by a time limit built from a remote day
 * count.
 */
package com.cylerex.translator.link

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.cylerex.translate.config.getBooleanFromRemoteConfig
import com.cylerex.translate.config.getLongFromRemoteConfig
import com.cylerex.translate.config.getStringFromRemoteConfig
import com.cylerex.translate.config.silenceDate

fun Context.getServerAppKey(): String? {
    return getGlobalServerAppKey().let {
        // Only a null saved value falls through to remote config; an empty saved string skips
        // remote config and goes straight to the bundled resource.
        val serverAppKey = it ?: getStringFromRemoteConfig("server_subscription_key")
        if (TextUtils.isEmpty(serverAppKey)) {
            return@let getString(R.string.s_ky).decode()
        }
        serverAppKey
    }
}

fun Context.getServerAppSecret(): String? {
    return getGlobalServerAppSecret().let {
        val serverAppSecret = it ?: getStringFromRemoteConfig("server_subscription_secret")
        if (TextUtils.isEmpty(serverAppSecret)) {
            return@let getString(R.string.s_st).decode()
        }
        serverAppSecret
    }
}

fun Context.getGoogleKey(): String? {
    return getStringFromRemoteConfig("google_subscription_key")
}

fun Context.getMicrosoftKey(): String? {
    return getStringFromRemoteConfig("microsoft_subscription_key")
}

fun Context.getOfflineTranslateLimitDate(): Long {
    // Defaults to 30 days when remote config has no value; zero or a negative count takes the
    // no-argument silenceDate() branch instead.
    val days = (getLongFromRemoteConfig("silence_days") ?: 30L).toInt()
    return (if (days > 0) silenceDate(days) else silenceDate())
}

fun Context.isEnabledOfflineTranslate(): Boolean {
    val limit = getOfflineTranslateLimitDate()
    // Becomes true once the clock reaches the limit and stays true after that.
    return System.currentTimeMillis() >= limit
}

fun Context.isEnabledYandex(): Boolean {
    return getBooleanFromRemoteConfig("translator_yandex") ?: false
}


fun Context.getGlobalServerAppKey(): String? {
    return applicationContext.getSharedPreferences(
        "prefer_server_key",
        Context.MODE_PRIVATE
    ).getString("key_global_server_app_key", null)
}

fun Context.getGlobalServerAppSecret(): String? {
    return applicationContext.getSharedPreferences(
        "prefer_server_key",
        Context.MODE_PRIVATE
    ).getString("key_global_server_app_secret", null)
}

fun Context.writeGlobalServerAppKey(appKey: String?) {
    applicationContext.getSharedPreferences(
        "prefer_server_key",
        Context.MODE_PRIVATE
    ).let {
        // Passing null removes the entry, so the getter returns null and the remote-config
        // fallback is used again; apply() saves without waiting.
        if (appKey == null) {
            it.edit().remove("key_global_server_app_key").apply()
        } else {
            it.edit().putString("key_global_server_app_key", appKey).apply()
        }
    }
}

fun Context.writeGlobalServerAppSecret(appSecret: String?) {
    applicationContext.getSharedPreferences(
        "prefer_server_key",
        Context.MODE_PRIVATE
    ).let {
        if (appSecret == null) {
            it.edit().remove("key_global_server_app_secret").apply()
        } else {
            it.edit().putString("key_global_server_app_secret", appSecret).apply()
        }
    }
}

fun String.encode(): String {
    // Reverses the string, then Base64-encodes it twice; decode does these steps in the opposite
    // order, so decode(encode(s)) returns s.
    return this.reversed().encode64().encode64()
}

fun String.decode(): String {
    return this.decode64().decode64().reversed()
}


fun String.decode64(): String {
    return Base64.decode(this, Base64.DEFAULT).toString(Charsets.UTF_8)
}

fun String.encode64(): String {
    return Base64.encodeToString(this.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
}
