/*
 * Builds on first access a table of distinct readings and a per-character index into it, so each
 * lookup is a single array read with no further pinyin4j calls.
 */
package app.pinyin.helper.core

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * The readings of the CJK characters '\u4e00'..'\u9fa5' from pinyin4j, upper case without tones,
 * each once. Index 0 is the empty reading of a character pinyin4j does not know.
 */
object PinyinTable {
    const val FIRST = '\u4e00'
    const val LAST = '\u9fa5'

    /**
     * For each character from FIRST, the index of its first reading in table.
     */
    internal val indexes = ShortArray(LAST - FIRST + 1)

    val table: Array<String>

    init {
        val format = HanyuPinyinOutputFormat().apply {
            caseType = HanyuPinyinCaseType.UPPERCASE
            toneType = HanyuPinyinToneType.WITHOUT_TONE
            vCharType = HanyuPinyinVCharType.WITH_V
        }
        // Insertion order makes each reading's index equal its position in table, and the empty
        // reading takes 0 up front.
        val readings = linkedMapOf("" to 0)
        for (c in FIRST..LAST) {
            // Only the first reading of a character with several is kept; a null result becomes
            // the empty reading.
            val reading = PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull() ?: ""
            // A new reading gets the map's size before insertion, which is the next free index. A
            // short always suffices: 20902 characters allow at most 20903 readings, below 32767.
            indexes[c - FIRST] = readings.getOrPut(reading) { readings.size }.toShort()
        }
        table = readings.keys.toTypedArray()
    }
}
