/*
 * Drives SettingsActivity's navigation graph and preference screens, and checks that each setting
 * reaches the config objects the rest of the app reads. The controller is a field, so JUnit's
 * fresh instance per test gives each test its own activity, which close tears down. open clicks a
 * button on the front screen, runs the main looper so navigation completes, and returns the new
 * front fragment. toggle clicks a switch preference as a user would, so both its stored value and
 * its change listeners run. The ad tests finish their flows by calling the listeners the ad
 * classes kept.
 */
package com.pelmevex.oneplus.nh

import android.widget.Button
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import androidx.preference.TwoStatePreference
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.rewardvideo.RewardVideoAD
import java.text.SimpleDateFormat
import com.pelmevex.oneplus.nh.activity.SettingsActivity
import com.pelmevex.oneplus.nh.data.AppConfig
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.data.NotificationConfig
import com.pelmevex.oneplus.nh.data.SpConfig
import com.pelmevex.oneplus.nh.fragment.FloatLocationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
    private val activity = controller.get()

    // The event channel outlives the test; a screen left open would take the next test's events.
    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /**
     * The front screen is the nav host's primary navigation fragment, which is the destination the
     * NavController last showed.
     */
    private fun shown(): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    private fun open(button: Int): Fragment {
        shown().requireView().findViewById<Button>(button).performClick()
        // Navigation commits fragment transactions through the main looper, so without idling,
        // shown() would still return the old screen.
        idle()
        return shown()
    }

    private fun Fragment.toggle(key: String) {
        (this as PreferenceFragmentCompat).findPreference<TwoStatePreference>(key)!!.performClick()
    }

    @Test
    fun rootButtonsReachTheirScreens() {
        // Each root button maps to the destination id it should reach; after each one, back must
        // return to the root screen so the next button can be found.
        val screens = mapOf(
            R.id.btn_float to R.id.nav_setting_float, R.id.btn_ to R.id.nav_setting_main,
            R.id.btn_app to R.id.nav_setting_app, R.id.btn_notification to R.id.nav_setting_notification,
            R.id.btn_float_location to R.id.nav_setting_float_location
        )
        screens.forEach { (button, destination) ->
            open(button)
            assertEquals(destination, activity.navController.currentDestination!!.id)
            activity.onBackPressed()
            idle()
            assertEquals(R.id.nav_setting_root, activity.navController.currentDestination!!.id)
        }
    }

    @Test
    fun switchesChangeWhatTheConfigObjectsRead() {
        // Depends on the default being off, so one click turns it on.
        assertFalse(FloatViewConfig.scEnableSmallBar)
        open(R.id.btn_float).toggle("scEnableSmallBar")
        assertTrue(FloatViewConfig.scEnableSmallBar)
        activity.onBackPressed()
        idle()
        open(R.id.btn_notification).toggle("scEnableNoNotice")
        assertTrue(NotificationConfig.scEnableNoNotice)
        activity.onBackPressed()
        idle()
        open(R.id.btn_app).toggle("scEnableBootSelfStartUp")
        assertTrue(SpConfig.scEnableBootSelfStartUp)
    }

    @Test
    fun mainScreenSharesTheFloatAndNotificationFiles() {
        open(R.id.btn_float).toggle("scEnableSmallBar")
        activity.onBackPressed()
        idle()
        val main = open(R.id.btn_) as PreferenceFragmentCompat
        // The float screen's change shows as checked here, so both screens read the same stored
        // value.
        assertTrue(main.findPreference<TwoStatePreference>("scEnableSmallBar")!!.isChecked)
        // Free drag and the small bar exclude each other.
        main.toggle("scEnableFreeDrag")
        assertTrue(FloatViewConfig.scEnableFreeDrag)
        assertFalse(FloatViewConfig.scEnableSmallBar)
        main.toggle("scEnableClickCancel")
        assertTrue(NotificationConfig.scEnableClickCancel)
        main.toggle("scEnableDifferentiateLandscape")
        assertTrue(SpConfig.scEnableDifferentiateLandscape)
    }

    @Test
    fun aRewardGrantedByTheAdMovesTheAdFreeTime() {
        val before = System.currentTimeMillis()
        val screen = open(R.id.btn_app) as PreferenceFragmentCompat
        screen.toggle("scCloseAd")
        // The stand-in grants nothing by itself; the test plays the ad service's part.
        RewardVideoAD.lastListener.onReward()
        RewardVideoAD.lastListener.onADClose()
        val adFree = SpConfig.adTime!!.toLong() - before
        // 86_400_000 ms is one day; the end time must lie between one and two days after the test
        // began, with 1000 ms allowed for the test's own run time.
        assertTrue(adFree in 86_400_000..2 * 86_400_000 + 1000)
        // The switch's summary is expected to show the end time in the default date-time format,
        // so the test formats it the same way.
        val date = SimpleDateFormat.getDateTimeInstance().format(SpConfig.adTime!!.toLong())
        assertTrue(screen.findPreference<SwitchPreferenceCompat>("scCloseAd")!!.summaryOn!!.contains(date))
    }

    @Test
    fun anInterstitialShownAfterAFailedRewardGivesADay() {
        val before = System.currentTimeMillis()
        (open(R.id.btn_app) as PreferenceFragmentCompat).toggle("scCloseAd")
        // The reward video answers no ad, so the interstitial is asked for; the test plays its ad.
        idle()
        UnifiedInterstitialAD.lastListener.onADReceive()
        UnifiedInterstitialAD.lastListener.onADExposure()
        // Only one day here, 86_400_000 ms plus 1000 ms of slack, against up to two days in the
        // reward test.
        assertTrue(SpConfig.adTime!!.toLong() - before in 86_400_000..86_400_000 + 1000)
        assertTrue(lastToast()!!.startsWith("感谢支持"))
    }

    @Test
    fun pickingANotificationDefaultAsksTheServiceToReload() {
        val screen = open(R.id.btn_notification) as PreferenceFragmentCompat
        val defaults = screen.findPreference<ListPreference>("setNotificationDefaults")!!
        defaults.performClick()
        idle()
        // Cleared after the dialog opens, so only broadcasts caused by the choice are counted.
        shadowOf(app).clearBroadcastIntents()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        idle()
        assertEquals("DEFAULT_SOUND", defaults.value)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.pelmevex.oneplus.nh.action.service.noti.update_config" })
    }

    @Test
    fun floatLocationSeekBarsStoreTheWindowBounds() {
        val location = open(R.id.btn_float_location) as FloatLocationFragment
        val bars = mapOf(R.id.seekbar_left to 10, R.id.seekbar_top to 20, R.id.seekbar_width to 300, R.id.seekbar_height to 400)
        // Setting progress calls each bar's change listener, which is expected to write the value
        // straight into AppConfig.
        bars.forEach { (bar, value) -> location.requireView().findViewById<SeekBar>(bar).progress = value }
        assertEquals(listOf(10, 20, 300, 400), listOf(AppConfig.windowLeft, AppConfig.windowsTop, AppConfig.windowsWidth, AppConfig.windowsHeight))
    }
}
