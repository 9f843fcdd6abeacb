/*
 * Writes each start, finish and error of a markdown page load to the log under the "MarkdownView"
 * tag, with the URL and, on error, the exception text.
 */
package lib.common.util.view.web

import br.tiagohm.markdownview.MarkdownView
import com.pelmevex.updatelibrary.util.log

/**
 * Logs the markdown page's loading.
 */
class WebViewLoadingListener : MarkdownView.OnLoadingListener {
    override fun onLoadStart(url: String) = log("start $url", "MarkdownView")

    override fun onLoadFinish(url: String) = log("finish $url", "MarkdownView")

    override fun onLoadError(url: String, error: Exception) = log("error $url: $error", "MarkdownView")
}
