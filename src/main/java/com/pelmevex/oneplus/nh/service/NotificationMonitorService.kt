/*
 * Listens for posted and removed status bar notifications and reacts only to those on the
 * "scene_modes_game" channel. A posted one shows this app's own notification and broadcasts the
 * show action, and a removed one hides it. connected records whether the listener currently
 * exists.
 */
package com.pelmevex.oneplus.nh.service

import android.content.Intent
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.annotation.RequiresApi
import com.pelmevex.updatelibrary.util.log

class NotificationMonitorService : NotificationListenerService() {

    override fun onCreate() {
        connected = true
        super.onCreate()
    }

    override fun onDestroy() {
        connected = false
        super.onDestroy()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        log("onNotificationPosted   ${sbn?.packageName}", "NotificationMonitorService")
        var channelId: String? = null
        // runCatching keeps a failure while reading the channel id from aborting the callback.
        // channelId then stays null and no match happens.
        runCatching {
            channelId = sbn?.notification?.channelId
        }
        if (channelId == "scene_modes_game") {
            NotificationService.showNotification()
            sendBroadcast(Intent("com.pelmevex.oneplus.nh.action.service.noti.show"))
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        log("onNotificationRemoved   ${sbn?.packageName}", "NotificationMonitorService")
        if (sbn?.notification?.channelId == "scene_modes_game") {
            NotificationService.instance?.hideNotification()
        }
    }

    companion object {
        var connected = false
    }
}
