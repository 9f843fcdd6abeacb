/*
 * log writes at info level only while UpdateUtil.isDebug() is true; removeActions empties the
 * builder's action list.
 */
package com.pelmevex.updatelibrary.util

import android.util.Log
import androidx.core.app.NotificationCompat
import com.pelmevex.updatelibrary.UpdateUtil

fun Any.log(msg: String, tag: String = "tag") {
    if (UpdateUtil.isDebug())
        Log.i(tag, msg)
}

fun NotificationCompat.Builder.removeActions() {
    this.mActions.clear()
}
