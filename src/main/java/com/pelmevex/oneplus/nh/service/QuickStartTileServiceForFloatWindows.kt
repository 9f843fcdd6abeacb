/*
 * A Quick Settings tile that turns the floating window on and off. Each click reads the tile state
 * and flips it between inactive and active. Turning it on enables the window through
 * FloatWindowsService. Turning it off hides the window, but only when that service reports it is
 * both running and visible. The run method from Callback also enables the window, after first
 * clearing the landscape-only flag in FloatViewConfig.
 */
package com.pelmevex.oneplus.nh.service

import android.annotation.SuppressLint
import android.graphics.drawable.Icon
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import com.pelmevex.oneplus.nh.OPApplication
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.updatelibrary.util.log
import app.callback.Callback

/**
 * The NewApi lint check is suppressed because tile services require API 24 and this class has no
 * version check.
 */
@SuppressLint("NewApi")
class QuickStartTileServiceForFloatWindows : TileService(), Callback {

    override fun onStartListening() {
        super.onStartListening()


    }


    override fun run() {
        // The flag is cleared before enableFloatWindow is called, so the enable step reads it as
        // false.
        FloatViewConfig.scOnlyShowFloatWindowsOrientationLandscape = false
        FloatWindowsService.enableFloatWindow(OPApplication.getContext())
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
        // The state is read once so that a branch that writes qsTile.state cannot also trigger the
        // other branch. Any other state, such as STATE_UNAVAILABLE, matches neither branch, and
        // then only the icon is refreshed.
        val tileState = qsTile.state

        log("onClick state = ${qsTile.state}", "QuickStartTileServiceForFloatWindows")

        when (tileState) {
            Tile.STATE_INACTIVE -> {
                qsTile.state = Tile.STATE_ACTIVE
                FloatWindowsService.enableFloatWindow(OPApplication.getContext())
            }
            Tile.STATE_ACTIVE -> {
                qsTile.state = Tile.STATE_INACTIVE
                // `and` on Booleans evaluates both flags. When instance is null, hideWindow is
                // skipped and only the tile state changes.
                if (FloatWindowsService.running and FloatWindowsService.visible) FloatWindowsService.instance?.hideWindow()
            }
        }

        // Both branches set the same icon, so active and inactive differ only by tile state.
        // updateTile pushes the state and icon changes to the system UI.
        qsTile.icon = Icon.createWithResource(applicationContext, R.drawable.ic_circle_green)
        qsTile.updateTile()
    }


}
