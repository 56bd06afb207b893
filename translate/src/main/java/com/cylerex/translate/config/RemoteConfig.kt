/*
 * Reads values from the remote_config shared preferences, fetching the whole map on each call. A
 * missing key gives null, or "" from the String extension. A value stored under another type fails
 * the cast with ClassCastException.
 */
@file:JvmName("RemoteConfig")

package com.cylerex.translate.config

import android.content.Context
import java.util.concurrent.TimeUnit

private fun Context.remoteConfig() = getSharedPreferences("remote_config", Context.MODE_PRIVATE).all

fun getStringFromRemoteConfig(context: Context, key: String): String? {
    return context.remoteConfig()[key] as String?
}

fun getLongFromRemoteConfig(context: Context, key: String): Long? {
    return context.remoteConfig()[key] as Long?
}

fun getBooleanFromRemoteConfig(context: Context, key: String): Boolean? {
    return context.remoteConfig()[key] as Boolean?
}

/**
 * JvmName is required because the extension compiles to the same JVM signature as the plain
 * function above.
 */
@JvmName("getString")
fun Context.getStringFromRemoteConfig(key: String): String = getStringFromRemoteConfig(this, key) ?: ""

@JvmName("getLong")
fun Context.getLongFromRemoteConfig(key: String): Long? = getLongFromRemoteConfig(this, key)

@JvmName("getBoolean")
fun Context.getBooleanFromRemoteConfig(key: String): Boolean? = getBooleanFromRemoteConfig(this, key)

/**
 * 静默期结束的时间：应用首次安装时间 + days 天
 */
fun Context.silenceDate(days: Int = 0): Long {
    // For example, days = 9 adds 777,600,000 ms; a negative days gives a time before install.
    val installTime = packageManager.getPackageInfo(packageName, 0).firstInstallTime
    return installTime + TimeUnit.DAYS.toMillis(days.toLong())
}
