/*
 * Checks that writing null for the global key and secret removes the override, so the built-in
 * credentials are read again. Nothing is put in remote config here, so no remote values come in
 * between.
 */
package com.cylerex.translator.link

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * 002 and 003: null removes the global override.
 */
@RunWith(RobolectricTestRunner::class)
class OverrideTest {
    @Test
    fun nullRemovesTheOverride() {
        val context = RuntimeEnvironment.getApplication()
        context.writeGlobalServerAppKey("global-key")
        context.writeGlobalServerAppSecret("global-secret")
        context.writeGlobalServerAppKey(null)
        context.writeGlobalServerAppSecret(null)
        assertEquals("demo-app-key" to "demo-app-secret", context.getServerAppKey() to context.getServerAppSecret())
    }
}
