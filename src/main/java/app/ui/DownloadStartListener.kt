/*
 * Hands any download started in the web view to an app that can view its URL, and ignores the
 * other download details.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener
import com.pelmevex.oneplus.nh.activity.WebViewForMoreActivity

/**
 * 功能描述：下载
 */

class DownloadStartListener(private val activity: WebViewForMoreActivity) : DownloadListener {
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        val uri = Uri.parse(url)
        // If no app can handle the URL, startActivity throws ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    }
}
