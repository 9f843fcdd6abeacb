/*
 * Sorts files oldest first by modification time; a missing file reports 0 and sorts first.
 */
package app.util

import java.io.File
import java.util.Comparator

/**
 * 功能描述：文件排序-最后一次修改时间
 */

class LastModifiedComparator<T> : Comparator<T> {
    override fun compare(o: T, o2: T): Int {
        val file1 = o as File
        val file2 = o2 as File
        return compareValues(file1.lastModified(), file2.lastModified())
    }
}
