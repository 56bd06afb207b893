/*
 * Checks which source the link module's translate picks when server keys are set, Yandex is on and
 * an English-Spanish model file is on the device. The server answers first, and the model is used
 * only once an offline limit date is set.
 */
package com.cylerex.translator.link

import com.cylerex.tengine.Trans
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.TranslateServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TranslatorLinkTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun translate() = context.translate(Trans("Hello world", "en", "es")).blockingFirst().result

    @Test
    fun translateUsesTheServerBeforeYandexAndAnInstalledModelOnlyFromTheLimitDate() {
        TranslateServer.start()
        val remoteConfig = context.getSharedPreferences("remote_config", 0)
        remoteConfig.edit().putString("server_subscription_key", "demo-app-key")
            .putString("server_subscription_secret", "demo-app-secret").putBoolean("translator_yandex", true).commit()
        File(context.filesDir, "tengine").mkdirs()
        // The model's words differ from the server's glossary, so each answer shows which source
        // gave it.
        File(context.filesDir, "tengine/en-es.txt").writeText("hello\tsalut\nworld\tmonde\n")
        assertEquals("hola mundo", translate())
        // Only the server was called: Yandex was not asked and the model file was not read.
        assertEquals(listOf("/translate"), TranslateServer.asked)

        // With a limit date in the past, the installed model answers before the server.
        remoteConfig.edit().putString("offline_translate_limit_date", "2020-01-01").commit()
        assertEquals("salut monde", translate())
    }
}
