/*
 * Collects the settings the translators read. A null or empty key keeps the server, Google or
 * Microsoft out, and the server needs both key and secret. A false flag keeps offline or Yandex
 * out. downloadModel matters only when offline is on and no model file exists.
 */
package com.cylerex.tengine

/**
 * The settings of one translation: which translators take part, and their keys.
 */
class TranslatorBuilder {
    internal var serverKey: String? = null
    internal var serverSecret: String? = null
    internal var google: String? = null
    internal var microsoft: String? = null
    internal var downloadModel = false
    internal var offline = false
    internal var yandex = false

    fun setServerAppKey(serverAppKey: String?) { serverKey = serverAppKey }
    fun setServerAppSecret(serverAppSecret: String?) { serverSecret = serverAppSecret }
    fun setGoogleKey(googleKey: String?) { google = googleKey }
    fun setMicrosoftKey(microsoftKey: String?) { microsoft = microsoftKey }
    fun isDownloadModelIfNeeded(isDownloadModelIfNeeded: Boolean) { downloadModel = isDownloadModelIfNeeded }
    fun isEnabledOfflineTranslate(isEnabledOfflineTranslate: Boolean) { offline = isEnabledOfflineTranslate }
    fun isEnabledYandex(isEnabledYandex: Boolean) { yandex = isEnabledYandex }
}
