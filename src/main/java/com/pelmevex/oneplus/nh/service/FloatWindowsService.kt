/*
 * Shows a floating overlay view while this started service is alive, with running, visible and
 * enabled flags kept in the companion so callers can toggle the window without binding.
 * enableFloatWindow checks the overlay permission, prepares WindowsHelper and starts the service.
 * onCreate then makes sure NotificationService is running, attaches WindowsHelper.mCurrentView to
 * the window manager and marks the window running and visible. A task delayed by five seconds may
 * then hide the window when the landscape-only option is on.
 */
package com.pelmevex.oneplus.nh.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.view.View
import com.pelmevex.oneplus.nh.OPApplication
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.manager.WindowsHelper
import com.pelmevex.oneplus.nh.receiver.ConfigurationChangedReceiver
import com.pelmevex.updatelibrary.util.log
import com.pelmevex.easyconfig.showToast

class FloatWindowsService : Service() {

    private var handler: Handler? = null

    companion object {
        /**
         * Set in onCreate and cleared first in onDestroy, so companion helpers that reach it
         * through a safe call do nothing when no service exists.
         */
        var instance: FloatWindowsService? = null

        var running = false // 运行

        var visible = false // 窗口可见

        var floatWindowsEnabled = false // 悬浮窗功能已开启

        fun hideFloatWindow() {
            // Hides only when the service is running and the window is shown, and otherwise does
            // nothing.
            if (running and visible) {
                instance?.apply {
                    hideWindow()
                }
            }
        }

        fun showFloatWindow(context: Context) {
            if (WindowsHelper.canDrawOverlays(context)) {
                // Three cases: if the service is running but the window is hidden, the view is
                // shown again; if the service is not running, it is started; if the window is
                // already visible, only its position is refreshed.
                if (running and !visible) {
                    instance?.apply {
                        WindowsHelper.mCurrentView.visibility = View.VISIBLE
                        WindowsHelper.updateWindowLocation()
                        visible = true
                    }
                } else if (!running) {
                    enableFloatWindow(context)
                } else if (visible) {
                    instance?.apply {
                        WindowsHelper.updateWindowLocation()
                    }
                }
            } else {
                context.showToast("请先开启显示在其它应用的上层权限")
            }
        }

        /**
         * Marks the feature enabled even when the permission check fails, and the notification
         * action refreshed at the end follows that flag. With force set, the service is started
         * again even while it is running.
         */
        fun enableFloatWindow(context: Context = OPApplication.getContext(), force: Boolean = false) {
            floatWindowsEnabled = true
            FloatViewConfig.scEnableFloatWindows = true
            if (!running or force) {
                if (WindowsHelper.canDrawOverlays(context)) {
                    WindowsHelper.init()
                    context.startService(Intent(context, FloatWindowsService::class.java))
                } else {
                    context.showToast("请先开启显示在其它应用的上层权限")
                }
            } else {
                context.showToast("悬浮窗功能服务已开启")
            }
            NotificationService.instance?.refreshNotification()
        }
    }

    private val delayedHideTask = Runnable {
        log("延时执行的代码", "FloatWindowsService")
        // Hides only when the landscape-only option is on and the screen is not landscape.
        // Clearing handler afterwards records that the task has run.
        if (!ConfigurationChangedReceiver.isLandscape && FloatViewConfig.scOnlyShowFloatWindowsOrientationLandscape) {
            hideWindow()
        }
        handler = null
    }

    fun hideWindow() {
        WindowsHelper.mCurrentView.visibility = View.GONE
        WindowsHelper.updateWindowLocation()
        visible = false
    }

    override fun onCreate() {
        super.onCreate()
        if (!NotificationService.started) {
            val applicationContext = OPApplication.getContext()
            val intentService = Intent(applicationContext, NotificationService::class.java)
            intentService.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            // From API 26 on, this start must use startForegroundService, and NotificationService
            // calls startForeground in its own onCreate.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                applicationContext.startForegroundService(intentService)
            } else {
                applicationContext.startService(intentService)
            }
        }

        WindowsHelper.mContext = this
        WindowsHelper.mIsShowing = true
        // 添加悬浮窗的视图
        WindowsHelper.mWindowManager.addView(WindowsHelper.mCurrentView, WindowsHelper.mLayoutParams)
        WindowsHelper.showView(WindowsHelper.mCurrentView)

        instance = this
        running = true
        visible = true
        WindowsHelper.mCurrentView.visibility = View.VISIBLE
        WindowsHelper.updateWindowLocation()
        visible = true

        // With the 5000 ms delay, the orientation check runs five seconds after the window first
        // appears.
        handler = Handler().apply {
            postDelayed(delayedHideTask, 5000)
        }
        showToast("悬浮窗功能服务已开启")
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
        // Dropping the pending task keeps it from touching the view after removeView has detached
        // it.
        handler?.removeCallbacks(delayedHideTask)
        handler = null
        WindowsHelper.removeView()
        WindowsHelper.mDefaultView.handler?.removeCallbacksAndMessages(null)
        running = false
        visible = false
        FloatViewConfig.scEnableFloatWindows = false
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }
}
