/*
 * Checks that, with server keys set and Yandex turned on, the link module's translate takes its
 * answer from Yandex and never calls the server.
 */
package com.cylerex.translator.link

import com.cylerex.tengine.Trans
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.TranslateServer

@RunWith(RobolectricTestRunner::class)
class TranslatorLinkTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun translateAsksYandexBeforeTheServer() {
        TranslateServer.start()
        context.getSharedPreferences("remote_config", 0).edit().putString("server_subscription_key", "demo-app-key")
            .putString("server_subscription_secret", "demo-app-secret").putBoolean("translator_yandex", true).commit()
        assertEquals("hola mundo", context.translate(Trans("Hello world", "en", "es")).blockingFirst().result)
        // start clears asked, so it holds only this test's calls.
        assertEquals(listOf("/yandex"), TranslateServer.asked)
    }
}
