/*
 * Checks how ConfigurationChangedReceiver and BootBroadcastReceiver react, by reading the
 * broadcasts they send and the services they start. rotateTo switches the Robolectric
 * configuration before delivering the change, so the receiver reads the new orientation from
 * resources.
 */
package com.pelmevex.oneplus.nh

import android.content.Intent
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.data.NotificationConfig
import com.pelmevex.oneplus.nh.receiver.BootBroadcastReceiver
import com.pelmevex.oneplus.nh.receiver.ConfigurationChangedReceiver
import com.pelmevex.oneplus.nh.receiver.NotificationReceiver
import com.pelmevex.oneplus.nh.service.NotificationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceiverTest {
    private fun rotateTo(qualifier: String): List<String> {
        shadowOf(app).clearBroadcastIntents()
        RuntimeEnvironment.setQualifiers(qualifier)
        ConfigurationChangedReceiver().onReceive(app, Intent(Intent.ACTION_CONFIGURATION_CHANGED))
        // Clearing first leaves only this rotation's broadcasts, in the order sent; the
        // notification broadcast is expected before the float one.
        return shadowOf(app).broadcastIntents.map { it.action!! }
    }

    @Test
    fun orientationDecidesWhatTheNotificationAndTheBallShow() {
        NotificationConfig.scHideNotiWhenVertical = true
        FloatViewConfig.scEnableFloatWindows = true
        FloatViewConfig.scOnlyShowFloatWindowsOrientationLandscape = true
        assertEquals(
            listOf(NotificationReceiver.action_service_noti_show, NotificationReceiver.action_service_float_window_show),
            rotateTo("land")
        )
        assertEquals(
            listOf(NotificationReceiver.action_service_noti_hide, NotificationReceiver.action_service_float_window_hide),
            rotateTo("port")
        )
        // With hiding off, the notification is shown even in portrait, and with the ball disabled
        // it is closed rather than hidden.
        NotificationConfig.scHideNotiWhenVertical = false
        FloatViewConfig.scEnableFloatWindows = false
        assertEquals(
            listOf(NotificationReceiver.action_service_noti_show, NotificationReceiver.action_service_float_window_close),
            rotateTo("port")
        )
    }

    @Test
    fun bootStartsTheNotificationService() {
        // A screen-on broadcast starts nothing; boot completion starts the service.
        BootBroadcastReceiver().onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
        assertNull(shadowOf(app).nextStartedService)
        BootBroadcastReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
