/*
 * Shows a web page whose address comes from the launching intent's "url" extra, in a WebView set
 * up with JavaScript, DOM storage and helper clients that each receive this activity. Pulling to
 * refresh reloads the page and asks AdManager to fill the bottom ad container. The spinner is then
 * cleared after one second. A close icon hides the ad row, and the up button finishes the
 * activity. File-chooser results come back through onActivityResult, which hands the picked Uri to
 * filePathCallback and then clears it.
 */
package com.pelmevex.oneplus.nh.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelmevex.easyconfig.gone
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.manager.AdManager
import app.ui.DownloadStartListener
import app.ui.ImageLongClickListener
import app.ui.WebViewChromeClient
import app.ui.WebViewClientImpl

class WebViewForMoreActivity : BaseActivity() {
    var isReady: Boolean = false
    private var lastResumeTime: Long = 0L
    /**
     * Public and nullable; onActivityResult answers it at most once per successful result and then
     * sets it back to null.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Compared in onActivityResult to recognise results that belong to the file chooser.
     */
    val fileChooserRequestCode = 10000


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_for_more)
        // Guarded because the theme may supply no action bar; when present, the up arrow arrives
        // in onOptionsItemSelected as android.R.id.home.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        // All settings are applied before loadUrl below, so the first load already uses UTF-8
        // default decoding, JavaScript and DOM storage.
        findViewById<WebView>(R.id.root_webView).settings.defaultTextEncodingName = "utf-8"
        findViewById<WebView>(R.id.root_webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.root_webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.root_webView).webChromeClient = WebViewChromeClient(this)
        findViewById<WebView>(R.id.root_webView).webViewClient = WebViewClientImpl(this)
        findViewById<WebView>(R.id.root_webView).setDownloadListener(DownloadStartListener(this))
        findViewById<WebView>(R.id.root_webView).setOnLongClickListener(ImageLongClickListener(this))
        findViewById<WebView>(R.id.root_webView).isVerticalScrollBarEnabled = true
        findViewById<WebView>(R.id.root_webView).isHorizontalScrollBarEnabled = false

        // getStringExtra returns null when the extra is absent, and that value goes straight to
        // loadUrl.
        val url = intent.getStringExtra("url")
        findViewById<WebView>(R.id.root_webView).loadUrl(url)

        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                findViewById<WebView>(R.id.root_webView).reload()
                // The reload and the ad request run together on every pull, and the ad call gets
                // the bottom FrameLayout as its container.
                AdManager.showNativeExpressAd(this@WebViewForMoreActivity, findViewById<FrameLayout>(R.id.bottomAdContainer))
                //直接设置停止刷新
                findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).postDelayed(object : Runnable {
                    override fun run() {
                        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = false;
                    }
                }, 1000);
            }

        })


        // Hides the whole rl_ad row with the gone() extension; nothing in this activity shows it
        // again.
        findViewById<ImageView>(R.id.iv_save_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<RelativeLayout>(R.id.rl_ad).gone()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes the activity instead of navigating to a parent, and returning
            // true marks the event as handled.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        if (System.currentTimeMillis() - lastResumeTime > 60000) {
            lastResumeTime = System.currentTimeMillis()
        }
    }

    companion object {
        /**
         * Stops at the first adBlockUrl entry found anywhere inside url as a substring. For
         * example, an entry "banner" matches a url containing "/banner/img". An empty array gives
         * false.
         */
        fun isAdBlockUrl(activity: WebViewForMoreActivity, url: String): Boolean {
            var isAdBlockUrl = false
            val urls = activity.resources.getStringArray(R.array.adBlockUrl)

            for (itemUrl in urls) {
                if (url.contains(itemUrl)) {
                    isAdBlockUrl = true
                    break
                }
            }
            return isAdBlockUrl
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // A chooser result that arrives with no pending callback is dropped.
        if (requestCode == fileChooserRequestCode && filePathCallback == null) {
            return
        }

        if (filePathCallback != null && requestCode == fileChooserRequestCode && filePathCallback != null) {
            if (resultCode == RESULT_OK) {
                val newResultUri: String? = intent?.dataString
                val clipData = intent?.clipData
                if (null != clipData) {
                    for (i in 0 until clipData.itemCount) {
                        val item = clipData.getItemAt(i)
                        val uri = item.uri
                    }
                }

                if (filePathCallback != null) {
                    // Only the single Uri from intent.data is passed on, wrapped as a one-element
                    // array.
                    filePathCallback!!.onReceiveValue(arrayOf<Uri>(intent?.data!!))
                }
                // Cleared after delivery so the same callback is never answered twice.
                filePathCallback = null
            }
        }
    }
}
