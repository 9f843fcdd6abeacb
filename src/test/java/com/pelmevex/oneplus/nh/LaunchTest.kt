/*
 * Tests the splash screen's paths to the main screen: when no ad loads, after a shown ad is
 * dismissed, inside an ad-free window, and after permissions are denied. Each test launches
 * SplashActivity and reads the next started activity from its shadow. Tests call
 * grantAppPermissions first unless they exercise the permission request.
 */
package com.pelmevex.oneplus.nh

import android.content.Intent
import com.pelmevex.oneplus.nh.activity.RecodeMainActivity
import com.pelmevex.oneplus.nh.activity.SplashActivity
import com.pelmevex.oneplus.nh.data.SpConfig
import com.qq.e.ads.splash.SplashAD
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun splashFallsBackToTheMainScreenWhenNoAdLoads() {
        grantAppPermissions()
        val splash = launch()
        // With no ad-free deadline stored, ads are allowed.
        assertTrue(SpConfig.showAd)
        // The started application has initialised the analytics SDK.
        assertTrue(UMConfigure.getInitStatus())
        // Both ad positions answer no ad; the main screen follows after the minimum display time.
        idle(1)
        // One idle step is shorter than the minimum display time, so nothing has started yet.
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(2)
        assertEquals(RecodeMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun noAdIsAskedForWithinTheAdFreeWindow() {
        grantAppPermissions()
        // adTime holds an epoch-millisecond deadline as text; one minute ahead keeps ads off.
        SpConfig.adTime = (System.currentTimeMillis() + 60_000).toString()
        SpConfig.scEnableHideMultiTask = true
        val splash = launch()
        idle()
        assertFalse(SpConfig.showAd)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(RecodeMainActivity::class.java.name, next.component!!.className)
        // With scEnableHideMultiTask set, the main screen is started excluded from the recents
        // list.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS != 0)
        // The first onResume does not open it a second time.
        idle(3)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun aShownSplashAdLeavesForTheMainScreenWhenDismissed() {
        grantAppPermissions()
        val splash = launch()
        // The stand-in loads no ad; the test plays the ad service's part.
        SplashAD.lastListener.onADPresent()
        SplashAD.lastListener.onADExposure()
        // Presenting and exposing the ad keep the splash open; only dismissal leaves.
        assertNull(shadowOf(splash).nextStartedActivity)
        SplashAD.lastListener.onADDismissed()
        assertEquals(RecodeMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun deniedPermissionsOpenTheAppSettingsAndStillReachTheMainScreen() {
        val splash = launch()
        val request = shadowOf(splash).lastRequestedPermission
        // Without granted permissions, the splash requests them with code 6.
        assertEquals(6, request.requestCode)
        // -1 is PackageManager.PERMISSION_DENIED, given for every requested permission.
        splash.onRequestPermissionsResult(6, request.requestedPermissions, IntArray(request.requestedPermissions.size) { -1 })
        val settings = shadowOf(splash).nextStartedActivityForResult
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.action)
        // Coming back from settings with result 0, RESULT_CANCELED, still leads to the main screen
        // after the wait.
        shadowOf(splash).receiveResult(settings.intent, 0, null)
        idle(3)
        assertEquals(RecodeMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
