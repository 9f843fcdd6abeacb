/*
 * Handles the donate button. It logs an analytics event, then saves the payment QR image only when
 * external-storage write permission is already granted. Otherwise it asks the user for that
 * permission.
 */
package app.ui

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.launcher.AppLauncher
import com.pelmevex.oneplus.nh.activity.RecodeMainActivity
import com.umeng.analytics.MobclickAgent

class DonateClickListener(val activity: RecodeMainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A capacity of 2 is enough for the single entry sent with the event.
        val map = HashMap<String,String>(2)
        map["key"] = "微信"
        MobclickAgent.onEvent(activity, "um_event_donate_click", map)
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED) {
            // 权限未申请，申请权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // This is the rationale case. The dialog cannot be dismissed with back or an
                // outside touch, so the user must press cancel or confirm. Confirm requests
                // activity.permissions with activity.storagePermissionRequestCode.
                val alertDialog = AlertDialog.Builder(activity)
                alertDialog.setCancelable(false)
                    .setMessage("应用需要存储权限来保存图片！")
                    .setNegativeButton("取消", CancelDialogListener)
                    .setPositiveButton("确认"){ di, _ ->
                        ActivityCompat.requestPermissions(activity,
                            activity.permissions,
                            activity.storagePermissionRequestCode)
                        di.dismiss()
                    }
                alertDialog.show()
            } else {
                // 申请存储权限
                ActivityCompat.requestPermissions(activity,
                    activity.permissions,
                    activity.storagePermissionRequestCode)
            }
        } else {
            // Reached only when permission is already held. A click that starts a permission
            // request does not save anything in this method.
            AppLauncher.saveWechatPayQr(activity)
        }
    }
}
