package com.cylerex.translator.link

import com.cylerex.translate.MultiTextTranslator
import java.util.ArrayList

/**
 * @param sourceTexts 待翻译的内容 多条 For example "Hello, world"
 * @param sourceLanguage 待翻译的语言
 * @param targetLanguage 翻译目标语言
 */
data class MultiTextTrans(
    val sourceTexts: ArrayList<String>,
    val sourceLanguage: String,
    val targetLanguage: String,
    val obj : Any? = null) {

    /**
     * Not a constructor property, so it is left out of equals, hashCode, copy and the generated
     * component functions.
     */
    var result : MultiTextTranslator.Result? = null

    override fun toString(): String {
        return "MultiTextTrans(sourceTexts=$sourceTexts, sourceLanguage=$sourceLanguage, targetLanguage=$targetLanguage, obj=$obj)"
    }
}
