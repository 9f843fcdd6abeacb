/*
 * Mirrors WebView loading into WebViewActivity. Each progress update sets progressBar1, and
 * reaching 100 marks the activity ready, shows root_webView and hides the bar. Page titles become
 * the activity title.
 */
package app.ui

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.WebViewActivity
import com.pelmevex.updatelibrary.util.log

class WebProgressClient(val activity: WebViewActivity) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        log(activity.findViewById<ProgressBar>(R.id.progress_circular).alpha.toString())
        activity.findViewById<ProgressBar>(R.id.progressBar1).progress = newProgress
        // Only the exact value 100 counts as finished, so at 99 the bar stays shown and the
        // WebView stays hidden.
        if (newProgress == 100) {
            activity.isReady = true
            activity.findViewById<WebView>(R.id.root_webView).visibility = View.VISIBLE
            activity.findViewById<ProgressBar>(R.id.progressBar1).visibility = View.GONE
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        activity.setTitle(title)
    }

}
