/*
 * Checks the link module's multiTranslate against TranslateServer. A full batch comes back with
 * code 0 and every text translated. A wrong override secret turns the answer into code -1 with the
 * HTTP status in its message. The call also suspends instead of holding its caller's thread.
 */
package com.cylerex.translator.link

import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.TranslateServer
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MultiTranslateTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun multiTranslate() = runBlocking {
        context.multiTranslate(MultiTextTrans(arrayListOf("Hello world", "good morning"), "en", "es")).result!!
    }

    @Test
    fun translatesEveryTextOrEndsInCodeMinusOne() {
        TranslateServer.start()
        val result = multiTranslate()
        assertEquals(0, result.code)
        assertEquals(listOf("hola mundo", "buenos días"), result.translatedTexts)

        // The global override takes the place of the credentials TranslateServer was started with,
        // so the server answers 401.
        context.writeGlobalServerAppSecret("wrong-secret")
        val refused = multiTranslate()
        assertEquals(-1, refused.code)
        assertTrue(refused.message!!.contains("401"))
    }

    @Test
    fun multiTranslateLeavesTheCallersThreadFree() = runBlocking {
        val silentServer = ServerSocket(0)
        System.setProperty("translate.server", "http://localhost:${silentServer.localPort}")
        // The socket never answers. Closing it after three seconds lets the pending request end,
        // so runBlocking, which waits for its children, can return.
        thread { Thread.sleep(3000); silentServer.close() }
        val trans = async { context.multiTranslate(MultiTextTrans(arrayListOf("cat"), "en", "es")) }
        // Both asyncs share runBlocking's single thread. The check sees trans unfinished only if
        // multiTranslate suspended rather than blocking that thread until the socket closed.
        assertFalse(async { trans.isCompleted }.await())
    }
}
