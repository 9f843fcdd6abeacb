/*
 * Handles the WeChat donate click. It logs an analytics event, then saves the WeChat Pay QR image
 * if write storage permission is already granted. Otherwise it requests the fragment's storage
 * permissions under the fragment's request code. When Android says a rationale should be shown, it
 * first shows a non-cancelable explanation dialog, and the request is made only if the user
 * confirms.
 */
package app.ui.listener

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.launcher.AppLauncher
import com.pelmevex.oneplus.nh.fragment.CenterFragment
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

class WeChatPayClickListener(private val fragment: CenterFragment) : View.OnClickListener {

    /**
     * Shared handler for the cancel button that only dismisses the dialog; it holds no state, so a
     * single object serves.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }

    override fun onClick(view: View?) {
        // Only one entry is put, naming the payment channel under "key".
        val map = HashMap<String, String>(2).apply {
            put("key", "微信")
        }
        // Logged on every click, before any permission check, so clicks without permission are
        // counted too.
        MobclickAgent.onEvent(fragment.context, "um_event_donate_click", map)
        val storagePermission: Int =
            ContextCompat.checkSelfPermission(
                fragment.requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            // True when the user denied the permission before but has not chosen not to be asked
            // again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    fragment.requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val alertDialog: AlertDialog.Builder =
                    AlertDialog.Builder(fragment.requireActivity())
                // Not cancelable, so the user must choose one of the two buttons.
                alertDialog.setCancelable(false)
                alertDialog.setMessage("应用需要存储权限来保存图片！")
                    .setNegativeButton("取消", DismissClickListener)
                    .setPositiveButton(
                        "确认"
                    ) { dialogInterface, _ ->
                        ActivityCompat.requestPermissions(
                            fragment.requireActivity(),
                            fragment.storagePermissions,
                            fragment.permissionRequestCode
                        )
                        dialogInterface.dismiss()
                    }
                alertDialog.show()
            } else {
                ActivityCompat.requestPermissions(
                    fragment.requireActivity(),
                    fragment.storagePermissions,
                    fragment.permissionRequestCode
                )
            }
        } else {
            // Reached only when write storage permission is already granted.
            AppLauncher.saveWechatPayQr(fragment.requireActivity())
        }
    }

}
