/*
 * Hides the circular progress indicator once a script evaluation returns; the result is cast to
 * String but not otherwise used.
 */
package app.ui

import android.view.View
import android.webkit.ValueCallback
import android.widget.ProgressBar
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.WebViewActivity

/**
 * 功能描述：webView进度条
 */

class WebViewProgressCallback<T>(private val activity: WebViewActivity) : ValueCallback<T> {
    override fun onReceiveValue(value: T) {
        val url = value as String
        activity.findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
    }
}
