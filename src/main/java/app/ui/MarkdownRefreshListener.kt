/*
 * On each swipe, reloads markdown_view and clears the refresh spinner after a fixed 1000 ms,
 * whether or not the reload has finished.
 */
package app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.tiagohm.markdownview.MarkdownView
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.WebViewActivity

class MarkdownRefreshListener(val activity: WebViewActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.findViewById<MarkdownView>(R.id.markdown_view).reload()
        // Without this posted task the spinner would stay visible, because nothing else here
        // clears it.
        activity.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).postDelayed({
            activity.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = false
        }, 1000)
    }
}
