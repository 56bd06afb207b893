/*
 * Translates each comma-separated item of the texts system property, "Hello world" by default. It
 * first sends them one by one through translate, driving the main looper for each, then all
 * together through multiTranslate, printing each result or the errors.
 */
package com.cylerex.translator.link

import com.cylerex.tengine.Trans
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.TranslateServer

/**
 * The README's example: plays the app, with the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class TranslateExample {
    @Test
    fun run() {
        TranslateServer.start()
        val context = RuntimeEnvironment.getApplication()
        // Items are not trimmed, so a space after a comma stays part of the next text.
        val texts = System.getProperty("texts", "Hello world").split(",")
        for (text in texts) {
            val subscriber = context.translate(Trans(text, "en", "es")).awaitOnMainThread()
            println("translate: $text -> " + (subscriber.values().firstOrNull()?.result ?: subscriber.errors()))
        }
        val trans = runBlocking { context.multiTranslate(MultiTextTrans(ArrayList(texts), "en", "es")) }
        println("multiTranslate: ${trans.result}")
    }
}
