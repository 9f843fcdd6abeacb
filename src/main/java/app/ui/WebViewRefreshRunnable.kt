/*
 * Stops the pull-to-refresh spinner in the activity's SwipeRefreshLayout whenever it runs.
 */
package app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.WebViewActivity

class WebViewRefreshRunnable(private val activity: WebViewActivity) : Runnable {
    override fun run() {
        activity.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = false
    }
}
