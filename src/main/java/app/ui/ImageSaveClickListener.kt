/*
 * Handles the download button for an image in the web view. A base64 data URI is decoded and
 * stored as a PNG in the shared image collection under a DCIM subfolder, while an ad is shown and
 * a result line is set in the activity. Any other URL opens in an external app. Either way, the
 * dialog closes afterwards.
 */
package app.ui

import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelmevex.easyconfig.visible
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.WebViewForMoreActivity
import com.pelmevex.oneplus.nh.manager.AdManager
import java.util.regex.Pattern

/**
 * 功能描述：保存图片
 */
class ImageSaveClickListener(
    private val activity: WebViewForMoreActivity,
    private val url: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (Pattern.compile("data:image\\/\\w+;base64,").matcher(url).find()) {
            // Base64 text holds no commas, so strings[1] is the whole payload; for example,
            // data:image/png;base64,AAAA yields AAAA.
            val strings = url.split(",")
            val decode = Base64.decode(strings[1], Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
            activity.findViewById<RelativeLayout>(R.id.rl_ad).visible()
            AdManager.showNativeExpressAd(
                activity,
                activity.findViewById<FrameLayout>(R.id.adContainer)
            )
            // The current time in milliseconds keeps each saved file name distinct.
            val fileName = "IMG${System.currentTimeMillis()}.png"

            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // From Android Q, the folder is given as a path relative to shared storage; earlier
            // versions need the absolute file path in DATA instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    "${Environment.DIRECTORY_DCIM}/快捷小窗辅助"
                )
            } else {
                values.put(
                    MediaStore.Images.Media.DATA,
                    "${Environment.getExternalStorageDirectory().path}/${Environment.DIRECTORY_DCIM}/快捷小窗辅助/${fileName}"
                )
            }
            val imageUri = activity.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
            if (imageUri != null) {
                // PNG is lossless and ignores the quality value; use closes the stream after
                // writing.
                activity.contentResolver.openOutputStream(imageUri)?.use { outputStream ->
                    bitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        100,
                        outputStream
                    )
                }
            }

            // The message depends only on whether the MediaStore entry was inserted, not on
            // whether the bitmap write completed.
            if (imageUri != null) {
                activity.findViewById<TextView>(R.id.tv_save_result).text =
                    "保存成功,请前往图库查看"
            } else {
                activity.findViewById<TextView>(R.id.tv_save_result).text =
                    "保存失败,请稍后再试"
            }
        } else {
            // An ordinary image URL goes to an external viewer and is not downloaded here.
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity.startActivity(intent)
        }
        dialog.dismiss()
    }
}
