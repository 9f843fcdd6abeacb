/*
 * Reacts to configuration broadcasts by recording the current orientation, then telling
 * NotificationService to show or hide its notification and float window according to
 * NotificationConfig and FloatViewConfig.
 */
package com.pelmevex.oneplus.nh.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import app.util.AppLogger
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.data.NotificationConfig
import com.pelmevex.oneplus.nh.service.NotificationService
import com.pelmevex.updatelibrary.util.log

class ConfigurationChangedReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Shared state: NotificationReceiver reads this to decide whether to show the float
         * window.
         */
        var isLandscape = false
    }

    var context: Context? = null

    fun sendServiceAction(action: String) {
        NotificationService.sendBroadcastAction(context!!, action)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        // Only the first context received is kept; sendServiceAction uses that stored context.
        if (this.context == null) this.context = context

        // Orientations other than portrait or landscape keep the previous value.
        isLandscape = when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> false
            Configuration.ORIENTATION_LANDSCAPE -> true
            else -> isLandscape
        }

        AppLogger.log("LogUtils", "isOrientationLandscape:$isLandscape")

        log(NotificationConfig.scHideNotiWhenVertical.toString(), "ConfigurationChangedReceiver")

        // With hide-when-vertical on, landscape shows and portrait hides the notification; with it
        // off, show is sent only when the service is not already in the foreground.
        if (NotificationConfig.scHideNotiWhenVertical) {
            if (isLandscape) {
                sendServiceAction(NotificationReceiver.action_service_noti_show)
            } else {
                sendServiceAction(NotificationReceiver.action_service_noti_hide)
            }
        } else {
            if (!NotificationService.isForeground) {
                sendServiceAction(NotificationReceiver.action_service_noti_show)
            }
        }

        // 悬浮窗功能
        if (FloatViewConfig.scEnableFloatWindows) {
            // The float window is hidden only in portrait with landscape-only mode on; it is shown
            // in every other enabled case and closed when the feature is off.
            if (!isLandscape && FloatViewConfig.scOnlyShowFloatWindowsOrientationLandscape) {
                sendServiceAction(NotificationReceiver.action_service_float_window_hide)
            } else {
                sendServiceAction(NotificationReceiver.action_service_float_window_show)
            }
        } else {
            sendServiceAction(NotificationReceiver.action_service_float_window_close)
        }
    }
}
