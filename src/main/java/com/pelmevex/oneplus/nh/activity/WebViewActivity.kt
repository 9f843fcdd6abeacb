/*
 * Shows one of three kinds of content, chosen from the "url" extra: a bundled markdown asset
 * rendered by the local index.html page, a remote markdown URL shown in markdown_view under a
 * swipe-to-refresh layout, or any other URL loaded straight into root_webView. In the bundled
 * case, pollTask runs on handler once a second until isReady is true. It then reads the asset
 * through a temp file, escapes the text and calls the page's parseMarkdown. onCreate must create
 * handler before anything posts to it, and onPause and onResume stop and restart the polling.
 */
package com.pelmevex.oneplus.nh.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import app.main.base.core.launcher.FileUtils
import app.ui.MarkdownRefreshListener
import app.ui.WebPageClient
import app.ui.WebProgressClient
import app.ui.WebViewProgressCallback
import app.ui.WebViewRefreshRunnable
import com.pelmevex.oneplus.nh.R
import kotlinx.android.synthetic.main.activity_webview.*
import lib.common.util.view.web.WebViewLoadingListener
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException

class WebViewActivity : BaseActivity() {
    /**
     * Created in onCreate with no arguments, so it uses the main thread's looper; pollTask and the
     * lifecycle methods post to it.
     */
    lateinit var handler: Handler
    var url = "file:////android_asset/openSourceFramework.html"

    companion object {

        @JvmStatic
        fun start(context: Context, url: String?) {
            context.startActivity(Intent(context, WebViewActivity::class.java).apply {
                putExtra("url", url)
            })
        }
    }

    // Waits until the page is ready, then hands the asset's text to the page's parseMarkdown.
    val pollTask: Runnable = object : Runnable {
        // Polls once a second until isReady is true, then sends the asset's text to the page; each
        // resume polls again.
        override fun run() {
            if (isReady) {
                val file = File.createTempFile("erwqrewqdgd", "temp")
                FileUtils.copy(assets.open(url.removePrefix("file:////android_asset/")), file)
                var result = StringBuilder()
                try {
                    var br = BufferedReader(FileReader(file))
                    var line: String? = null
                    // A "\n" is appended after every line, so the text always ends with a newline.
                    // After a read error, whatever text was gathered so far is still sent.
                    while (br.readLine().also({ line = it }) != null) {
                        result.append(line)
                        result.append("\n")
                    }
                    br.close()
                } catch (e: FileNotFoundException) {
                    Log.e("WebViewActivity", e.message)
                    e.printStackTrace()
                } catch (e: IOException) {
                    Log.e("WebViewActivity", e.message)
                    e.printStackTrace()
                }
                file.delete()

                val content = result.toString()
                if (isReady) {
                    // Escape the text so it stays a single JavaScript string literal
                    val jsCode = content.replace("\\", "\\\\")
                        .replace("\n", "\\n")
                        .replace("\"", "\\\"")
                        .replace("'", "\\'")
                    // For example, the text a"b followed by a line break becomes a\"b\n inside
                    // parseMarkdown("...");, and the result goes to WebViewProgressCallback.
                    root_webView.evaluateJavascript(
                        "javascript:" + "parseMarkdown(\"" + jsCode + "\");",
                        WebViewProgressCallback(
                            this@WebViewActivity
                        )
                    )

                }
                // Nothing is reposted after a successful send; a later onResume posts again and,
                // with isReady still true, reads and sends the text once more.
                handler.removeCallbacks(this)
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }
    var isReady = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        handler = Handler()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        root_webView.apply {
            settings.run {
                defaultTextEncodingName = "utf-8"
                javaScriptEnabled = true
            }
            settings.domStorageEnabled = true
            webChromeClient = WebProgressClient(this@WebViewActivity)
            webViewClient = WebPageClient()
            isVerticalScrollBarEnabled = true
            isHorizontalScrollBarEnabled = false

        }
        intent.getStringExtra("url")?.also {
            title = it
            this@WebViewActivity.url = it
            isMarkdown = it.contains(".md")
            isLocalFile = it.contains(".md") and !it.startsWith("http")
        }

        if (isLocalFile) {
            mSwipeRefreshLayout.run { visibility = View.GONE }
            webView_group.run { visibility = View.VISIBLE }

            root_webView.loadUrl("file:////android_asset/index.html")
            handler.postDelayed(pollTask, 1000)
        } else if (isMarkdown) {
            mSwipeRefreshLayout.run { visibility = View.VISIBLE }
            webView_group.run { visibility = View.GONE }
            progress_circular.run { visibility = View.GONE }
            // Remote markdown is rendered by markdown_view, with a loading listener added only if
            // the list does not already contain an equal one.
            markdown_view.apply {
                val listener = WebViewLoadingListener()
                loadingListeners.let {
                    if (!it.contains(listener)) it.add(
                        listener
                    )
                }

                loadMarkdownFromUrl(this@WebViewActivity.url)
            }
            mSwipeRefreshLayout.setOnRefreshListener(MarkdownRefreshListener(this))
            // The refresh spinner is shown at once, and WebViewRefreshRunnable runs one second
            // later on the layout's queue.
            mSwipeRefreshLayout.isRefreshing = true
            mSwipeRefreshLayout.postDelayed(WebViewRefreshRunnable(this), 1000)
        } else {
            mSwipeRefreshLayout.run { visibility = View.GONE }
            webView_group.run { visibility = View.VISIBLE }
            progress_circular.run { visibility = View.GONE }
            // Any other URL is loaded directly, and no polling is started because isLocalFile is
            // false here.
            root_webView.loadUrl(url)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Both flags default to true, so with no "url" extra the bundled branch runs: it loads
     * index.html and later sends the default openSourceFramework.html asset's text to
     * parseMarkdown.
     */
    var isLocalFile: Boolean = true
    var isMarkdown: Boolean = true

    override fun onPause() {
        super.onPause()
        // Stops polling while paused; onResume posts pollTask again.
        handler.removeCallbacks(pollTask)
    }

    override fun onResume() {
        super.onResume()
        // Only the bundled-markdown mode polls; the other two modes never post pollTask.
        if (isLocalFile) handler.postDelayed(pollTask, 1000)
    }

}
