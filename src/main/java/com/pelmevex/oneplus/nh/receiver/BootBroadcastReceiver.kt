/*
 * Starts the notification service once the device has finished booting.
 */
package com.pelmevex.oneplus.nh.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelmevex.oneplus.nh.service.NotificationService

class BootBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.action.toString()
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            // Throws if the system passes a null context.
            NotificationService.startNotificationService(context!!)
        }
    }
}
