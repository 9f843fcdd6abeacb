/*
 * On a long press in the web view, offers a dialog to download the image under the touch point,
 * and ImageSaveClickListener carries out the choice.
 */
package app.ui

import android.app.AlertDialog
import android.view.View
import android.webkit.WebView
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.WebViewForMoreActivity
import com.umeng.analytics.MobclickAgent

class ImageLongClickListener(private val activity: WebViewForMoreActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val hitTestResult = activity.findViewById<WebView>(R.id.root_webView).hitTestResult
        val type = hitTestResult.type
        // A press on anything other than an image or a linked image is consumed with no action.
        if (type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return true
        }
        // For image hits, extra holds the image source, which may be a base64 data URI or an
        // ordinary URL.
        val extra = hitTestResult.extra
        if (extra != null) {
            MobclickAgent.onEvent(activity, "um_event_more_item_download")

            val dialog = AlertDialog.Builder(activity).apply {
                val dialogView =
                    activity.layoutInflater.inflate(R.layout.dialog_save_image, null, false)
                setTitle("保存图片").setPositiveButton("下载",
                    ImageSaveClickListener(
                        activity,
                        extra
                    )
                )
                    .setNegativeButton("取消", DismissDialogListener)
                setView(dialogView)
            }.create()
            dialog.show()
        }
        // Returning false leaves the long press unconsumed, so the web view's own handling still
        // runs.
        return false
    }
}
