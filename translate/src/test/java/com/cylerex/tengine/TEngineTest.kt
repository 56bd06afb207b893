/*
 * Runs the OSC chain against TranslateServer. With no scheduler, fromCallable runs inside test(),
 * so each TestSubscriber has already finished when asserted.
 */
package com.cylerex.tengine

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.TranslateServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TEngineTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun translate(text: String, block: TranslatorBuilder.() -> Unit) =
        translateByOSCTranslator(context, Trans(text, "en", "es"), block).test()

    private val offlineThenServer: TranslatorBuilder.() -> Unit = {
        isEnabledOfflineTranslate(true)
        setServerAppKey("demo-app-key")
        setServerAppSecret("demo-app-secret")
    }

    @Before
    fun start() = TranslateServer.start()

    @Test
    fun offlineFetchesAModelWhenAskedAndHandsOnWhatItLacksToTheServer() {
        // No model file exists yet, so offline downloads en-es from the server and translates with
        // it.
        translate("Hello dog") { offlineThenServer(); isDownloadModelIfNeeded(true) }.assertValue { it.result == "hola perro" }
        // Overwrites the model with different words, so offline answers can be told apart from the
        // server's.
        File(context.filesDir, "tengine/en-es.txt").writeText("hello\tsalut\nworld\tmonde\n")
        translate("Hello World", offlineThenServer).assertValue { it.result == "salut monde" }
        // The model lacks "cat", so offline throws and the server answers; only this call reaches
        // /translate.
        translate("Hello cat", offlineThenServer).assertValue { it.result == "hola gato" }
        assertEquals(listOf("/model/en-es", "/translate"), TranslateServer.asked)
    }

    @Test
    fun failsWhenEveryTranslatorIsRefusedOrNoneTakesPart() {
        // Only the server takes part, and the wrong secret gets a 401, so the failure message
        // names it.
        translate("Hello") { setServerAppKey("demo-app-key"); setServerAppSecret("wrong-secret") }
            .assertError { it.message!!.contains("server: HTTP 401") }
        // With no model file and no download, offline returns null, as does every other
        // translator, so none takes part.
        translate("Hello") { isEnabledOfflineTranslate(true) }
            .assertError { it.message!!.startsWith("No translator takes part") }
    }
}
