/*
 * Checks that PermissionActivity shows one status per permission row and that each button opens
 * the matching system screen. The statuses are read when the activity resumes, so the test grants
 * everything and then pauses and resumes it. NotificationMonitorService.connected stands for the
 * listener permission and is set back in reset, so later tests see it false.
 */
package com.pelmevex.oneplus.nh

import android.Manifest
import android.provider.Settings
import android.widget.TextView
import com.pelmevex.oneplus.nh.activity.PermissionActivity
import com.pelmevex.oneplus.nh.service.NotificationMonitorService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class PermissionActivityTest {
    private val rows = listOf(
        R.id.tv_float_view_btn, R.id.tv_location_btn, R.id.tv_storage_btn,
        R.id.tv_notice_btn, R.id.tv_accessibility_btn
    )

    @After
    fun reset() {
        NotificationMonitorService.connected = false
    }

    @Test
    fun showsEachStatusAndOpensItsSetting() {
        val controller = Robolectric.buildActivity(PermissionActivity::class.java).setup()
        val activity = controller.get()
        rows.forEach { assertEquals("开启", activity.findViewById<TextView>(it).text) }

        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE)
        NotificationMonitorService.connected = true
        // The app's accessibility service is listed second, after another component, in the
        // colon-separated form the system stores, so the status must come from scanning the whole
        // list.
        Settings.Secure.putString(
            app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "other.app/.Service:com.pelmevex.oneplus.nh/com.pelmevex.oneplus.nh.service.AccessibilityServices"
        )
        // Back from the system screens, the statuses are read again.
        controller.pause().resume()
        rows.forEach { assertEquals("已开启", activity.findViewById<TextView>(it).text) }

        // Location and storage both open the app's details screen; the system-settings button has
        // no status row and opens the write-settings screen.
        val settings = listOf(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
            Settings.ACTION_MANAGE_WRITE_SETTINGS, Settings.ACTION_ACCESSIBILITY_SETTINGS
        )
        val buttons = listOf(
            R.id.tv_float_view_btn, R.id.tv_location_btn, R.id.tv_storage_btn,
            R.id.tv_notice_btn, R.id.tv_system_setting_btn, R.id.tv_accessibility_btn
        )
        buttons.zip(settings).forEach { (button, action) ->
            activity.findViewById<TextView>(button).performClick()
            // nextStartedActivity removes the intent it returns, so each click is checked against
            // its own launch.
            assertEquals(action, nextStartedActivity()!!.action)
        }
    }
}
