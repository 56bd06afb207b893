/*
 * Builds a Flowable that, on subscription and on the subscribing thread, tries translators in a
 * fixed order and emits the first answer. Each translator gets the same context, settings and
 * Trans. Null means it stays out, an exception is recorded and the next one is tried, and a string
 * ends the search and is stored in Trans.result. When none answers, the Flowable fails, either
 * listing every failure or saying that none took part.
 */
@file:JvmName("TEngine")

package com.cylerex.tengine

import android.content.Context
import io.reactivex.Flowable
import kotlin.reflect.KFunction3

//Offline -> Server -> Charge -> Yandex
fun translateByOSCTranslator(context: Context, trans: Trans, block: TranslatorBuilder.() -> Unit): Flowable<Trans> {
    return translate(context, trans, block, ::offline, ::server, ::google, ::microsoft, ::yandex)
}

@JvmName("translateByOSC")
fun Context.translateByOSCTranslator(trans: Trans, block: TranslatorBuilder.() -> Unit): Flowable<Trans> {
    return translateByOSCTranslator(this, trans, block)
}

//Offline -> Free -> Server -> Charge
fun Context.translateByOFSCTranslator(trans: Trans, block: TranslatorBuilder.() -> Unit): Flowable<Trans> {
    return translate(this, trans, block, ::offline, ::yandex, ::server, ::google, ::microsoft)
}

// A translator answers null when its settings keep it out, throws when it fails.
private fun translate(context: Context, trans: Trans, block: TranslatorBuilder.() -> Unit,
                      vararg translators: KFunction3<Context, TranslatorBuilder, Trans, String?>): Flowable<Trans> {
    // The block runs once, here at call time, not on each subscription.
    val builder = TranslatorBuilder().apply(block)
    return Flowable.fromCallable {
        val failures = ArrayList<String>()
        for (translator in translators) {
            try {
                trans.result = translator(context, builder, trans) ?: continue
                return@fromCallable trans
            } catch (e: Exception) {
                // The function's name labels the failure; for example, a refused server adds
                // "server: HTTP 401 from ...".
                failures.add("${translator.name}: ${e.message}")
            }
        }
        // An empty failure list means every translator returned null.
        throw IllegalStateException(if (failures.isEmpty()) "No translator takes part in translating $trans"
            else "Every translator failed: " + failures.joinToString("; "))
    }
}
