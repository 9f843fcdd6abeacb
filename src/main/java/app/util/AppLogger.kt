/*
 * Passes a tag and message to the library log helper, which takes the message first.
 */
package app.util

import com.pelmevex.updatelibrary.util.log as logd

object AppLogger {
    fun log(tag: String, msg: String) = logd(msg, tag)
}
