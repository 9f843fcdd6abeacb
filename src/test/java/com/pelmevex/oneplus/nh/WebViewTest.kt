/*
 * Checks WebViewActivity and WebViewForMoreActivity through Robolectric's ShadowWebView, which
 * records loaded urls and evaluated JavaScript instead of rendering. A url extra is loaded as
 * given. Without one, the bundled page is loaded; once progress reaches 100, the local markdown is
 * rendered to HTML and passed to the page's parseMarkdown, but this is held back while the
 * activity is paused. The more screen's WebViewClientImpl answers blocked requests with an empty
 * response, and its long-press listener saves the image from the hit test result.
 */
package com.pelmevex.oneplus.nh

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowWebView
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    /**
     * A null url puts a null extra, which the activity treats as having no url.
     */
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
        // Progress 100 tells the activity the page is ready; idle(1) covers a delay of up to one
        // second before the script is sent.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        idle(1)
        val js = shadowOf(webView).lastEvaluatedJavascript
        // The rendered HTML is passed as a JavaScript string literal, so its newlines appear
        // escaped as \n.
        assertTrue(js, js.startsWith("javascript:parseMarkdown(\"<h2>开源框架</h2>\\n<ul>"))
        // The page's parser is packed from the marked webjar.
        assertTrue(app.assets.open("marked.umd.js").reader().readText().contains("marked v18"))
    }

    @Test
    fun localMarkdownIsSentOnResumeWhenThePageGotReadyWhilePaused() {
        // Paused before the page reports ready, so the script must wait for resume instead of
        // being sent at once.
        val controller = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java)).setup().pause()
        val webView = controller.get().findViewById<WebView>(R.id.root_webView)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        idle(1)
        controller.resume()
        idle(1)
        assertNotNull(shadowOf(webView).lastEvaluatedJavascript)
    }

    /**
     * The client reads the url; the other members return fixed values only to satisfy the
     * interface.
     */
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
        // A response with null data is an empty body, while a null response lets WebView load the
        // request itself. The blocked host is written in upper case, so the match must not depend
        // on letter case.
        assertNull(blocked!!.data)
        assertNull(client.shouldInterceptRequest(null, request("https://tinypng.com/a.png")))
    }

    @Test
    fun aLongPressedPictureIsSavedToTheGallery() {
        val activity = Robolectric.buildActivity(
            WebViewForMoreActivity::class.java, Intent().putExtra("url", "https://tinypng.com")
        ).setup().get()
        val webView = activity.findViewById<WebView>(R.id.root_webView)
        // A 2 by 2 PNG is encoded as a base64 data URI, so the image source needs no network.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val source = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, source))
        // The WebView hands long presses to its engine; the app's listener is what the engine calls.
        shadowOf(webView).onLongClickListener.onLongClick(webView)
        // The confirm dialog's positive button starts the save, and idle lets the posted result
        // reach the text view.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("保存成功,请前往图库查看", activity.findViewById<TextView>(R.id.tv_save_result).text)
    }
}
