/*
 * Connects the activity's web view to its UI. Page progress drives a progress bar and an isReady
 * flag, and the page title becomes the activity title. Each progress update also injects scripts
 * that hide fixed page elements. A file input stores the page's callback on the activity and
 * starts an image chooser under the activity's fileChooserRequestCode, so the activity delivers
 * the result.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.WebViewForMoreActivity

class WebViewChromeClient(private val activity: WebViewForMoreActivity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        activity.findViewById<ProgressBar>(R.id.progressBar1).progress = newProgress
        // At progress 100 the activity is flagged ready and the bar is hidden; nothing in this
        // class shows the bar again for later loads.
        if (newProgress == 100) {
            activity.isReady = true
            activity.findViewById<ProgressBar>(R.id.progressBar1).visibility = View.GONE
        }
        // Each script runs as its own javascript: load on every progress step, so a selector that
        // is missing from the page so far fails only that one script, and later steps run it again
        // once the element may exist.
        activity.findViewById<WebView>(R.id.root_webView).loadUrl("javascript:function setmixpaybtn(){document.querySelector('#page1 > div.first-page-btn > div > div.mixpaybtn').style.display=\"none\";}setmixpaybtn();")
        activity.findViewById<WebView>(R.id.root_webView).loadUrl("javascript:function set1(){document.querySelector('body > ul').style.display=\"none\";}set1();")
        activity.findViewById<WebView>(R.id.root_webView).loadUrl("javascript:function set2(){document.querySelector('body > div.mui-inner-wrap.arc-box').style.display=\"none\";}set2();")
        activity.findViewById<WebView>(R.id.root_webView).loadUrl("javascript:function set3(){document.querySelector('#VyMUpZAFF9').style.display=\"none\";}set3();")
        activity.findViewById<WebView>(R.id.root_webView).loadUrl("javascript:function set4(){document.querySelector('#page3 > div.navbox > div > a > i').style.display=\"none\";}set4();")
        activity.findViewById<WebView>(R.id.root_webView).loadUrl("javascript:function set5(){document.querySelector('#page3 > div.page3 > div.resultimgbox > div:nth-child(2)').style.display=\"none\";}set5();")
        activity.findViewById<WebView>(R.id.root_webView).loadUrl("javascript:function set6(){document.querySelector('#page3 > div.navbox').style.display=\"none\";}set6();")
        activity.findViewById<WebView>(R.id.root_webView).loadUrl("javascript:function set7(){document.querySelector('#page3 > div.page3 > div.resultimgbox > div.moregame-btn').style.display=\"none\";}set7();")
    }


    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        activity.title = title
    }


    /**
     * Only image files are offered, whatever accept types the page lists in fileChooserParams.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        activity.filePathCallback = filePathCallback
        //调用系统文件管理器
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        activity.startActivityForResult(
            Intent.createChooser(intent, "Image Chooser"),
            activity.fileChooserRequestCode
        )
        // Returning true tells the WebView that the chooser is handled, so the stored callback
        // must later get a value or null before the page can open another chooser.
        return true
    }
}
