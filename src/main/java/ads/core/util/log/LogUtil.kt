/*
 * Forwards an ad-related message to the update library's log helper, always under the tag
 * GDTAdManager.
 */
package ads.core.util.log

import com.pelmevex.updatelibrary.util.log

object LogUtil {
    fun logMessage(msg: String) = log(msg, "GDTAdManager")
}
