/*
 * Carries one translation request; result is declared outside the constructor, so it stays out of
 * equals, hashCode and toString.
 */
package com.cylerex.tengine

data class Trans(
    val sourceText: String,
    val sourceLanguage: String,
    val targetLanguage: String,
    val obj: Any? = null) {

    var result: String? = null
}
