/*
 * Starts screens and other apps. Installed apps open through their launch intent in a window sized
 * from AppConfig, and URLs go to any app that can view them. In-app pages start by class. The two
 * payment helpers either launch an installed app or save a bundled QR image to the gallery, with a
 * toast for the outcome.
 */
package app.launcher

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.provider.MediaStore
import com.pelmevex.easyconfig.showToast
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.AppListActivity
import com.pelmevex.oneplus.nh.activity.MainActivity
import com.pelmevex.oneplus.nh.activity.PermissionActivity
import com.pelmevex.oneplus.nh.activity.SettingsActivity
import com.pelmevex.oneplus.nh.activity.WebViewActivity
import com.pelmevex.oneplus.nh.data.AppConfig

object AppLauncher {

    /**
     * Starts the package's launcher activity in a small window at the bounds kept in AppConfig;
     * with multiple, every launch opens a task of its own. A package without a launch intent is
     * not started.
     */
    fun launchApp(context: Context, pkg: String?, multiple: Boolean = false) {
        val intent = pkg?.let { context.packageManager.getLaunchIntentForPackage(it) } ?: return
        // NEW_TASK is needed because context may be a service or the application rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (multiple) {
            // MULTIPLE_TASK acts only together with NEW_TASK or NEW_DOCUMENT; with both set, a
            // launch never reuses an existing task of the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        }
        // Right and bottom are left plus width and top plus height: left 100, top 200, width 600
        // and height 800 give Rect(100, 200, 700, 1000).
        val bounds = Rect(
            AppConfig.windowLeft, AppConfig.windowsTop,
            AppConfig.windowLeft + AppConfig.windowsWidth, AppConfig.windowsTop + AppConfig.windowsHeight
        )
        context.startActivity(intent, ActivityOptions.makeBasic().setLaunchBounds(bounds).toBundle())
    }

    fun openUrl(context: Context, url: String) {
        // When no app can view the URL, startActivity throws ActivityNotFoundException to the
        // caller.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun gotoCommonWebView(context: Context, url: String) = WebViewActivity.start(context, url)

    fun gotoConfigPatched(context: Context) = AppListActivity.start(context)

    fun gotoSystemSetting(context: Context) = start(context, SettingsActivity::class.java)

    fun gotoRootPermissionManager(context: Context) = start(context, PermissionActivity::class.java)

    fun gotoBasePage(context: Context) = start(context, MainActivity::class.java)

    fun gotoAlipay(context: Context) {
        // Looks the app up by its fixed package name; the result is null when the app is missing
        // or has no launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone")
        if (intent == null) showToast("未安装支付宝") else context.startActivity(intent)
    }

    /**
     * Saves the WeChat pay code to the gallery; the caller holds the storage permission.
     */
    fun saveWechatPayQr(activity: Activity) {
        val bitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.wechat_pay_qr)
        // insertImage returns null when the gallery write fails, and that picks the failure toast.
        val uri = MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "wechat_pay_qr", null)
        showToast(if (uri != null) "已保存到相册,请用微信扫码" else "保存失败,请稍后再试")
    }

    /**
     * Unlike launchApp, these page helpers add no NEW_TASK flag, so they expect an Activity
     * context.
     */
    private fun start(context: Context, activity: Class<out Activity>) {
        context.startActivity(Intent(context, activity))
    }
}
