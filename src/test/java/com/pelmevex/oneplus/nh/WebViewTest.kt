package com.pelmevex.oneplus.nh

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.pelmevex.oneplus.nh.activity.WebViewActivity
import com.pelmevex.oneplus.nh.activity.WebViewForMoreActivity
import app.ui.WebViewClientImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    private fun web(url: String?) = Robolectric.buildActivity(
        WebViewActivity::class.java, Intent(app, WebViewActivity::class.java).putExtra("url", url)
    ).setup().get()

    @Test
    fun aPageUrlLoadsInTheWebView() {
        val activity = web("https://guide.example/index.html")
        assertEquals("https://guide.example/index.html", shadowOf(activity.findViewById<WebView>(R.id.root_webView)).lastLoadedUrl)
    }

    @Test
    fun localMarkdownIsHandedToTheBundledPage() {
        val activity = web(null)
        val webView = activity.findViewById<WebView>(R.id.root_webView)
        assertEquals("file:////android_asset/index.html", shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        idle(1)
        val js = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(js, js.startsWith("javascript:parseMarkdown(\"<h2>开源框架</h2>\\n<ul>"))
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun moreScreenAnswersAdRequestsWithNothing() {
        val activity = Robolectric.buildActivity(
            WebViewForMoreActivity::class.java, Intent().putExtra("url", "https://tinypng.com")
        ).setup().get()
        val client = shadowOf(activity.findViewById<WebView>(R.id.root_webView)).webViewClient as WebViewClientImpl
        val blocked = client.shouldInterceptRequest(null, request("https://POS.baidu.com/s?x=1"))
        assertNotNull(blocked)
        assertNull(blocked!!.data)
        assertNull(client.shouldInterceptRequest(null, request("https://tinypng.com/a.png")))
    }
}
