/*
 * Matches any non-null AppInfo whose packageName equals the packageName of info.
 */
package app.ui

import com.pelmevex.oneplus.nh.data.AppInfo
import java.util.function.Predicate

class PackageNamePredicate<T : AppInfo?>(private val info: AppInfo) : Predicate<T & Any> {
    override fun test(t: T & Any): Boolean {
        return t.packageName == info.packageName
    }
}
