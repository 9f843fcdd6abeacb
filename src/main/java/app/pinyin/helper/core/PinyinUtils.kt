/*
 * Looks characters up in PinyinTable; the first call triggers the table's full build.
 */
package app.pinyin.helper.core

object PinyinUtils {
    /**
     * The index of c's reading in PinyinTable.table, or 0 when c has none.
     */
    fun indexOf(c: Char): Int =
        if (c in PinyinTable.FIRST..PinyinTable.LAST) PinyinTable.indexes[c - PinyinTable.FIRST].toInt() else 0
}
