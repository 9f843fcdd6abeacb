/*
 * Checks the two quick-settings tiles and the long-press activity, each through the service or
 * activity Robolectric builds. A tile click is expected to flip its Tile state and to start or
 * hide the matching service. NotificationService.started tells the notification tile which case
 * applies; reset clears it so later tests start from false.
 */
package com.pelmevex.oneplus.nh

import android.content.ComponentName
import android.content.Intent
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import com.pelmevex.oneplus.nh.activity.QuickLaunchServiceActivity
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.manager.WindowsHelper
import com.pelmevex.oneplus.nh.receiver.NotificationReceiver
import com.pelmevex.oneplus.nh.service.FloatWindowsService
import com.pelmevex.oneplus.nh.service.NotificationService
import com.pelmevex.oneplus.nh.service.QuickStartTileServiceForFloatWindows
import com.pelmevex.oneplus.nh.service.QuickStartTileServiceForNotification
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class TilesTest {
    @After
    fun reset() {
        NotificationService.started = false
    }

    @Test
    fun floatWindowTileStartsTheBall() {
        ShadowSettings.setCanDrawOverlays(true)
        WindowsHelper.mContext = app
        val tile = Robolectric.setupService(QuickStartTileServiceForFloatWindows::class.java)
        // The state is forced to inactive first, so the click counts as turning the tile on.
        tile.qsTile.state = Tile.STATE_INACTIVE
        tile.onClick()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        assertEquals(FloatWindowsService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun notificationTileStartsAndHidesTheNotification() {
        val tile = Robolectric.setupService(QuickStartTileServiceForNotification::class.java)
        tile.qsTile.state = Tile.STATE_INACTIVE
        tile.onClick()
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Marked started by hand, because the start above was only recorded, not run; the second
        // click then takes the hide branch.
        NotificationService.started = true
        tile.onClick()
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        // last() is used because broadcastIntents keeps every broadcast sent during the test.
        assertEquals(NotificationReceiver.action_service_noti_hide, shadowOf(app).broadcastIntents.last().action)
    }

    @Test
    fun longPressOnATileRunsIt() {
        WindowsHelper.mContext = app
        ShadowSettings.setCanDrawOverlays(true)
        FloatViewConfig.scOnlyShowFloatWindowsOrientationLandscape = true
        // The system sends this action when a tile is long-pressed and names the tile in
        // EXTRA_COMPONENT_NAME; here it names the float tile.
        val intent = Intent(TileService.ACTION_QS_TILE_PREFERENCES)
            .putExtra(Intent.EXTRA_COMPONENT_NAME, ComponentName(app, QuickStartTileServiceForFloatWindows::class.java))
        val activity = Robolectric.buildActivity(QuickLaunchServiceActivity::class.java, intent).setup().get()
        // The landscape-only flag set above must be cleared so the ball shows in any orientation,
        // and the activity finishes once the service is started.
        assertFalse(FloatViewConfig.scOnlyShowFloatWindowsOrientationLandscape)
        assertTrue(FloatViewConfig.scEnableFloatWindows)
        assertEquals(FloatWindowsService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
