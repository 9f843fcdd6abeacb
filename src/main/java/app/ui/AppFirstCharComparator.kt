/*
 * Orders AppInfo items by firstChar; any other element type throws a ClassCastException at the
 * cast.
 */
package app.ui

import com.pelmevex.oneplus.nh.data.AppInfo
import java.util.Comparator

class AppFirstCharComparator<T> : Comparator<T> {
    override fun compare(o: T, o2: T): Int {
        val app1 = o as AppInfo
        val app2 = o2 as AppInfo
        return compareValues(app1.firstChar, app2.firstChar)
    }

}
