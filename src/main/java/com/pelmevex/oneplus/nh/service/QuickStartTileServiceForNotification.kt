/*
 * A Quick Settings tile that controls NotificationService. Clicking an inactive tile starts the
 * service when it has not started yet. If the service has started but is not in the foreground,
 * the click broadcasts the show action instead. Clicking an active tile broadcasts the hide
 * action, but only when the service has started. The run method from Callback clears
 * NotificationConfig.scHideNotiWhenVertical, starts the service and then always broadcasts show.
 */
package com.pelmevex.oneplus.nh.service

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import com.pelmevex.oneplus.nh.OPApplication
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.NotificationConfig
import com.pelmevex.updatelibrary.util.log
import app.callback.Callback

@SuppressLint("NewApi")
class QuickStartTileServiceForNotification : TileService(), Callback {

    override fun onStartListening() {
        super.onStartListening()


    }


    override fun run() {
        // The flag is cleared before the service start is requested, so the service sees it as
        // false.
        NotificationConfig.scHideNotiWhenVertical = false
        val context = OPApplication.getContext()

        val intent = Intent(context, NotificationService::class.java)
        // Assigning flags replaces any existing ones. FLAG_INCLUDE_STOPPED_PACKAGES is the only
        // flag set.
        intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        // Above N_MR1 means API 26 or later. On those versions startForegroundService is used, and
        // the platform expects the started service to call startForeground soon after.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }

        with(context) {
            sendBroadcast(Intent("com.pelmevex.oneplus.nh.action.service.noti.show"))
        }
    }

    override fun onStopListening() {
        super.onStopListening()
    }

    override fun onTileAdded() {
        super.onTileAdded()
    }

    override fun onTileRemoved() {
        super.onTileRemoved()
    }

    override fun onClick() {
        super.onClick()
        val tileState = qsTile.state

        log("onClick state = ${qsTile.state}", "QuickStartTileServiceForNotification")

        when (tileState) {
            Tile.STATE_INACTIVE -> {
                qsTile.state = Tile.STATE_ACTIVE
                // If the service has not started, starting it is the only action and no show
                // broadcast is sent. If it has started and is already in the foreground, the click
                // only changes the tile state.
                if (!NotificationService.started) {
                    val context = OPApplication.getContext()

                    val intent = Intent(context, NotificationService::class.java)
                    intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                        context.startForegroundService(intent)
                    } else {
                        context.startService(intent)
                    }
                } else if (!NotificationService.isForeground) {
                    with(OPApplication.getContext()) {
                        sendBroadcast(Intent("com.pelmevex.oneplus.nh.action.service.noti.show"))
                    }
                }
            }
            Tile.STATE_ACTIVE -> {
                qsTile.state = Tile.STATE_INACTIVE
                // If the service has not started, no hide broadcast is sent and only the tile
                // turns inactive.
                if (NotificationService.started) {
                    with(OPApplication.getContext()) {
                        sendBroadcast(Intent("com.pelmevex.oneplus.nh.action.service.noti.hide"))
                    }
                }
            }
        }

        // The same icon is used in both states, and updateTile publishes the new state and icon.
        qsTile.icon = Icon.createWithResource(applicationContext, R.drawable.ic_message)
        qsTile.updateTile()
    }
}
