/*
 * Tests the link module's translate, credential lookup, offline and Yandex switches and string
 * encoding against TranslateServer. The server is restarted before each test, so its call log
 * starts empty. Results arrive through the main looper, which Robolectric leaves paused, so
 * awaitOnMainThread has to drive it.
 */
package com.cylerex.translator.link

import android.os.Looper
import com.cylerex.tengine.Trans
import io.reactivex.Flowable
import io.reactivex.subscribers.TestSubscriber
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.TranslateServer

// Runs the main looper, where the flowable delivers, until it ends.
fun <T> Flowable<T>.awaitOnMainThread(): TestSubscriber<T> {
    // test() subscribes at once; values posted to the main looper stay queued until idle() runs
    // them.
    val subscriber = test()
    while (!subscriber.isTerminated) {
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep gives background work time to post its result before the next idle. The
        // loop ends on completion or on error.
        Thread.sleep(10)
    }
    return subscriber
}

@RunWith(RobolectricTestRunner::class)
class LinkTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun remoteConfig() = context.getSharedPreferences("remote_config", 0).edit()

    @Before
    fun start() = TranslateServer.start()

    @Test
    fun translateDeliversTheServersTranslationOnTheMainThread() {
        val subscriber = context.translate(Trans("Hello world", "en", "es")).awaitOnMainThread()
        assertEquals("hola mundo", subscriber.values().single().result)
        // lastThread is the thread of the last event seen, which the test expects to be the main
        // thread.
        assertEquals(Looper.getMainLooper().thread, subscriber.lastThread())
    }

    @Test
    fun aRefusedServerHandsOnToGoogleThenMicrosoft() {
        remoteConfig().putString("google_subscription_key", "demo-google-key")
            .putString("microsoft_subscription_key", "demo-microsoft-key").commit()
        val trans = Trans("Hello world", "en", "es")
        // The server refuses the wrong secret; Google, using the key from remote config, answers
        // next.
        assertEquals("hola mundo", context.translate(trans, "demo-app-key", "wrong").awaitOnMainThread().values()[0].result)
        remoteConfig().putString("google_subscription_key", "wrong").commit()
        // Clears the result the first call stored on the shared Trans, so the second assertion
        // reflects the second call alone.
        trans.result = null
        assertEquals("hola mundo", context.translate(trans, "demo-app-key", "wrong").awaitOnMainThread().values()[0].result)
        // Yandex is never called because translator_yandex is not set; Microsoft is reached only
        // when Google refuses too.
        assertEquals("/translate /google /translate /google /microsoft", TranslateServer.asked.joinToString(" "))
    }

    @Test
    fun credentialsComeFromTheOverrideThenRemoteConfigThenTheBuiltInOnes() {
        assertEquals("demo-app-key" to "demo-app-secret", context.getServerAppKey() to context.getServerAppSecret())
        remoteConfig().putString("server_subscription_key", "remote-key")
            .putString("server_subscription_secret", "remote-secret").commit()
        assertEquals("remote-key" to "remote-secret", context.getServerAppKey() to context.getServerAppSecret())
        // The global override outranks the remote config values set just before.
        context.writeGlobalServerAppKey("global-key")
        context.writeGlobalServerAppSecret("global-secret")
        assertEquals("global-key" to "global-secret", context.getServerAppKey() to context.getServerAppSecret())
    }

    @Test
    fun offlineTranslateWaitsSilenceDaysAfterInstall() {
        // Install time is set ten days back, so a 9-day silence ended a day ago and the test
        // expects offline translation to be on.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).firstInstallTime =
            System.currentTimeMillis() - 10 * 86_400_000L
        assertFalse(context.isEnabledOfflineTranslate())
        remoteConfig().putLong("silence_days", 9).commit()
        assertTrue(context.isEnabledOfflineTranslate())
        // The test expects a negative silence_days to turn offline translation on as well.
        remoteConfig().putLong("silence_days", -1).commit()
        assertTrue(context.isEnabledOfflineTranslate())
        assertFalse(context.isEnabledYandex())
        remoteConfig().putBoolean("translator_yandex", true).commit()
        assertTrue(context.isEnabledYandex())
    }

    @Test
    fun encodeIsUndoneByDecodeAndMakesTheBuiltInKey() {
        // encode's output is trimmed before comparing, so the built-in key resource is expected to
        // match it apart from surrounding whitespace.
        assertEquals(context.getString(R.string.s_ky), "demo-app-key".encode().trim())
        // The round trip covers non-ASCII characters and keeps the trailing newline.
        assertEquals("密钥 key\n", "密钥 key\n".encode().decode())
    }
}
