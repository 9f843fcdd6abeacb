/*
 * Checks the foreground notification and the paths that bring it up, by driving
 * NotificationService, NotificationReceiver and NotificationMonitorService under Robolectric.
 * Every service built here goes into services, so stopServices destroys it after the test. A test
 * may also call stopServices itself to rebuild a service under changed config. The config objects
 * are set directly and read when the code under test runs, so they must be set before the service
 * is created or the intent is delivered.
 */
package com.pelmevex.oneplus.nh

import android.app.Notification
import android.content.Intent
import android.graphics.Rect
import android.os.Process
import android.service.notification.StatusBarNotification
import com.pelmevex.oneplus.nh.data.AppConfig
import com.pelmevex.oneplus.nh.data.NotificationConfig
import com.pelmevex.oneplus.nh.receiver.NotificationReceiver
import com.pelmevex.oneplus.nh.service.FloatWindowsService
import com.pelmevex.oneplus.nh.service.NotificationMonitorService
import com.pelmevex.oneplus.nh.service.NotificationService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class NotificationServiceTest {
    private val services = mutableListOf<ServiceController<*>>()

    @After
    fun stopServices() {
        services.forEach { it.destroy() }
        services.clear()
    }

    private fun notification(): Notification {
        // create() runs onCreate, where the test expects startForeground to be called;
        // lastForegroundNotification returns the notification passed there.
        val controller = Robolectric.buildService(NotificationService::class.java).create()
        services += controller
        return shadowOf(controller.get()).lastForegroundNotification
    }

    @Test
    fun notificationCarriesTheConfiguredActions() {
        assertEquals(listOf("QQ", "微信", "TIM", "隐藏"), notification().actions.map { it.title.toString() })
        // The first service is destroyed before the config changes, so the second onCreate builds
        // its actions from the new settings; titles are compared as a set because only membership
        // is checked.
        stopServices()
        NotificationConfig.setNotificationActions = setOf("WX", "FloatWindows")
        FloatWindowsService.floatWindowsEnabled = false
        assertEquals(setOf("微信", "开启悬浮球"), notification().actions.map { it.title.toString() }.toSet())
    }

    @Test
    fun receiverActionLaunchesTheNamedAppInASmallWindow() {
        installApp("com.tencent.mm", "微信")
        AppConfig.windowLeft = 10
        NotificationReceiver().onReceive(app, Intent(NotificationReceiver.action_start_service_wx))
        val launch = shadowOf(app).nextStartedActivityForResult
        assertEquals("com.tencent.mm", launch.intent.component!!.packageName)
        // The expected bounds trace as left 10 from the config above, top 500 and a size of 500 by
        // 1080: right is 10 + 500 = 510 and bottom is 500 + 1080 = 1580. The Rect is read back
        // under the options key that ActivityOptions uses for launch bounds.
        assertEquals(Rect(10, 500, 510, 1580), launch.options.getParcelable<Rect>("android:activity.launchBounds"))

        // A package without a launch intent is not started.
        shadowOf(app).clearNextStartedActivities()
        NotificationReceiver().onReceive(app, Intent(NotificationReceiver.action_float_windows_up).putExtra("pkg", "not.installed"))
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun gameModeNotificationBringsTheNotificationBack() {
        val monitor = Robolectric.buildService(NotificationMonitorService::class.java).create()
        services += monitor
        assertTrue(NotificationMonitorService.connected)
        val game = Notification.Builder(app, "scene_modes_game").build()
        // The notification is posted under another package with the channel id the monitor looks
        // for; the service is expected to be started again and told to show its notification.
        val sbn = StatusBarNotification("com.oneplus.gamespace", "", 1, null, Process.myUid(), 0, 0, game, Process.myUserHandle(), 0)
        monitor.get().onNotificationPosted(sbn)
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == NotificationReceiver.action_service_noti_show })
    }
}
