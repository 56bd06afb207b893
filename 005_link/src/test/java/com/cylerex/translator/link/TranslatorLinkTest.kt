package com.cylerex.translator.link

import com.cylerex.tengine.Trans
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.TranslateServer

@RunWith(RobolectricTestRunner::class)
class TranslatorLinkTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun translateUsesTheServerFromRemoteConfig() {
        TranslateServer.start()
        context.getSharedPreferences("remote_config", 0).edit().putString("server_subscription_key", "demo-app-key")
            .putString("server_subscription_secret", "demo-app-secret").commit()
        assertEquals("hola mundo", context.translate(Trans("Hello world", "en", "es")).blockingFirst().result)
    }
}
