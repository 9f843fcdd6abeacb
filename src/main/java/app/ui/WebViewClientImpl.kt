/*
 * Blocks web requests that the activity flags as ads by answering them with an empty response;
 * other requests load normally.
 */
package app.ui

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelmevex.oneplus.nh.activity.WebViewForMoreActivity
import java.util.Locale

class WebViewClientImpl(private val activity: WebViewForMoreActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // The URL is lowercased before the check, so matching ignores case; a null request becomes
        // the string "null".
        val url = request?.url.toString().lowercase(Locale.getDefault())
        if (WebViewForMoreActivity.isAdBlockUrl(activity, url)) {
            return WebResourceResponse(null, null, null)
        }
        return super.shouldInterceptRequest(view, request)
    }

}
