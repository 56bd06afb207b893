package com.cylerex.tengine

/**
 * @param sourceText 待翻译的内容 For example "Hello, world"
 * @param sourceLanguage 待翻译的语言
 * @param targetLanguage 翻译目标语言
 */
data class Trans(
    val sourceText: String,
    val sourceLanguage: String,
    val targetLanguage: String,
    val obj: Any? = null) {

    var result: String? = null
}
