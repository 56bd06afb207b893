@file:JvmName("RemoteConfig")

package com.cylerex.translate.config

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.TimeUnit

/**
 * What the app received from its remote config, kept in its SharedPreferences file "remote_config".
 */
private fun <T> Context.remoteConfig(key: String, read: SharedPreferences.() -> T): T? {
    val prefer = getSharedPreferences("remote_config", Context.MODE_PRIVATE)
    return if (prefer.contains(key)) prefer.read() else null
}

fun getStringFromRemoteConfig(context: Context, key: String): String {
    return context.remoteConfig(key) { getString(key, null) } ?: ""
}

fun getLongFromRemoteConfig(context: Context, key: String): Long? {
    return context.remoteConfig(key) { getLong(key, 0) }
}

fun getBooleanFromRemoteConfig(context: Context, key: String): Boolean? {
    return context.remoteConfig(key) { getBoolean(key, false) }
}

@JvmName("getString")
fun Context.getStringFromRemoteConfig(key: String): String = getStringFromRemoteConfig(this, key)

@JvmName("getLong")
fun Context.getLongFromRemoteConfig(key: String): Long? = getLongFromRemoteConfig(this, key)

@JvmName("getBoolean")
fun Context.getBooleanFromRemoteConfig(key: String): Boolean? = getBooleanFromRemoteConfig(this, key)

/**
 * 静默期结束的时间：应用首次安装时间 + days 天
 */
fun Context.silenceDate(days: Int = 0): Long {
    val installTime = packageManager.getPackageInfo(packageName, 0).firstInstallTime
    return installTime + TimeUnit.DAYS.toMillis(days.toLong())
}
