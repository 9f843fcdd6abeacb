/*
 * Dispatches app-defined broadcast actions to the notification service, the float window service
 * and app launching. Most notification actions work on NotificationService.instance and do nothing
 * when it is null. Float window actions go through FloatWindowsService companion calls, and the
 * show decision depends on the isLandscape flag kept by ConfigurationChangedReceiver. Launch
 * actions open an app by package name; the three fixed-app actions then try to collapse the status
 * bar through reflection.
 */
package com.pelmevex.oneplus.nh.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.launcher.AppLauncher
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.data.NotificationConfig
import com.pelmevex.oneplus.nh.service.FloatWindowsService
import com.pelmevex.oneplus.nh.service.NotificationService
import com.pelmevex.easyconfig.showToast

class NotificationReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Action strings shared with the broadcast senders; a sender and this receiver must use
         * the same value for an action to be handled.
         */
        const val action_service_noti_update_config =
            "com.pelmevex.oneplus.nh.action.service.noti.update_config"
        const val action_service_noti_show =
            "com.pelmevex.oneplus.nh.action.service.noti.show"
        const val action_service_noti_hide =
            "com.pelmevex.oneplus.nh.action.service.noti.hide"
        const val action_service_noti_stop =
            "com.pelmevex.oneplus.nh.action.service.stop"

        const val action_service_float_window_start =
            "com.pelmevex.oneplus.nh.action_service_float_window_start"
        const val action_service_float_window_hide =
            "com.pelmevex.oneplus.nh.action_service_float_window_hide"
        const val action_service_float_window_show =
            "com.pelmevex.oneplus.nh.action_service_float_window_show"
        const val action_service_float_window_update_status =
            "com.pelmevex.oneplus.nh.action_service_float_window_update_status"
        const val action_service_float_window_close =
            "com.pelmevex.oneplus.nh.action_service_float_window_close"
        const val action_float_windows_up =
            "com.pelmevex.oneplus.nh.action_float_windows_up"
        const val action_float_windows_right =
            "com.pelmevex.oneplus.nh.action_float_windows_right"
        const val action_float_windows_down =
            "com.pelmevex.oneplus.nh.action_float_windows_down"
        const val action_float_windows_left =
            "com.pelmevex.oneplus.nh.action_float_windows_left"

        const val action_start_service_qq =
            "com.pelmevex.oneplus.nh.action.startService.qq"
        const val action_start_service_wx =
            "com.pelmevex.oneplus.nh.action.startService.wx"
        const val action_start_service_tim =
            "com.pelmevex.oneplus.nh.action.startService.tim"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        // A null intent or action is ignored, and actions not listed below fall through the when
        // without effect.
        val action = intent.action ?: return
        when (action) {
            // 通知开关控制
            action_service_noti_stop -> {
                NotificationService.instance?.run {
                    hideNotification()
                    stopService(Intent(this, NotificationService::class.java))
                }
            }
            action_service_noti_update_config -> {
                NotificationService.instance?.run {
                    // Applies the configured colour, removes the notification and stops the
                    // service, then calls showNotification with true.
                    notificationCompatBuilder.setColor(NotificationConfig.notiActionColor)
                    hideNotification()
                    stopService(Intent(this, NotificationService::class.java))
                    NotificationService.showNotification(applicationContext, true)
                }
            }
            action_service_noti_show -> {
                NotificationService.instance?.run {
                    // Set before startForeground; ConfigurationChangedReceiver reads this flag to
                    // skip a redundant show.
                    NotificationService.isForeground = true
                    // Uses notification id 104; calling startForeground again with the same id
                    // replaces that foreground notification.
                    startForeground(104, notificationCompatBuilder.build())
                }
            }
            action_service_noti_hide -> {
                // A hide sent from the notification's content intent only takes effect when
                // click-cancel is enabled; a hide from any other sender always takes effect.
                val fromContentIntent = intent.getBooleanExtra("fromContentIntent", false)
                if (fromContentIntent && NotificationConfig.scEnableClickCancel) {
                    NotificationService.instance?.apply {
                        hideNotification()
                    }
                }

                if (!fromContentIntent) {
                    NotificationService.instance?.hideNotification()
                }
            }

            // 悬浮窗开关控制
            action_service_float_window_start -> {
                FloatWindowsService.enableFloatWindow(context!!, true)
            }
            action_service_float_window_update_status -> {
                // Throws if context is null and smart-casts it, so the calls below can pass it as
                // non-null.
                context!!
                // In landscape-only mode the window follows the stored orientation; otherwise it
                // is always shown.
                if (FloatViewConfig.scOnlyShowFloatWindowsOrientationLandscape) {
                    if (ConfigurationChangedReceiver.isLandscape) {
                        FloatWindowsService.showFloatWindow(context)
                    } else {
                        FloatWindowsService.hideFloatWindow()
                    }
                } else {
                    FloatWindowsService.showFloatWindow(context)
                }
            }
            action_service_float_window_hide -> FloatWindowsService.hideFloatWindow()
            action_service_float_window_show -> FloatWindowsService.showFloatWindow(context!!)
            action_service_float_window_close -> FloatWindowsService.instance?.run {
                // Only runs when the service instance exists: it clears the enabled flag, stops
                // the service, shows a toast and refreshes the notification.
                FloatWindowsService.floatWindowsEnabled = false
                stopSelf()
                showToast("悬浮窗功能服务已关闭")
                NotificationService.instance?.refreshNotification()
            }

            action_float_windows_up,
            action_float_windows_right,
            action_float_windows_down,
            action_float_windows_left -> {
                intent.action.toString()
                // All four direction actions launch the package named in the pkg extra, which is
                // null if the sender left it out.
                val pkg = intent.getStringExtra("pkg")
                AppLauncher.launchApp(context!!, pkg)
            }

            // 启动应用并收起通知栏
            action_start_service_qq -> {
                AppLauncher.launchApp(context!!, "com.tencent.mobileqq")
                // Context is non-null here after the !! above, so no second check is needed.
                collapseStatusBar(context)
            }
            action_start_service_wx -> {
                AppLauncher.launchApp(context!!, "com.tencent.mm")
                collapseStatusBar(context)
            }
            action_start_service_tim -> {
                AppLauncher.launchApp(context!!, "com.tencent.tim")
                collapseStatusBar(context)
            }
        }
    }

    // 通过反射调用 StatusBarManager.collapsePanels 收起通知栏
    private fun collapseStatusBar(context: Context) {
        // Returns early when the system provides no statusbar service.
        val statusBarService = context.getSystemService("statusbar") ?: return
        // Any reflection failure is swallowed, leaving the notification panel as it was.
        try {
            val statusBarManager: Class<*> = Class.forName("android.app.StatusBarManager")
            // Looks up collapsePanels on StatusBarManager, makes it accessible and calls it on the
            // service object.
            val collapsePanels = statusBarManager.getDeclaredMethod("collapsePanels")
            collapsePanels.isAccessible = true
            collapsePanels.invoke(statusBarService)
        } catch (e: Exception) {
            // 反射失败时忽略
        }
    }
}
