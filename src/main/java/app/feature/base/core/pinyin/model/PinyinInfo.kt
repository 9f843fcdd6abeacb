/*
 * Declares four mutable pinyin fields that an implementer keeps alongside the name zh() returns.
 */
package app.feature.base.core.pinyin.model

/**
 * A named item sorted and grouped by the pinyin of its name, which zh() gives.
 */
interface PinyinInfo {
    var firstChar: Char
    var firstChars: String
    var pinyins: String
    var pinyinsTotalLength: Int

    fun zh(): String
}
