/*
 * Checks MainActivity's navigation. The guide fragment shows first, with an update-notes dialog
 * whose negative button opens the app list. Selecting the center tab shows CenterFragment, whose
 * about entry opens a dialog that carries the version name.
 */
package com.pelmevex.oneplus.nh

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelmevex.oneplus.nh.activity.AppListActivity
import com.pelmevex.oneplus.nh.activity.MainActivity
import com.pelmevex.oneplus.nh.fragment.CenterFragment
import com.pelmevex.oneplus.nh.fragment.GuiderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The fragment on screen is the navigation host's primary navigation fragment.
     */
    private fun MainActivity.shown(): Fragment =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    @Test
    fun bottomNavigationSwitchesBetweenGuideAndCenter() {
        grantAppPermissions()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.shown() is GuiderFragment)
        // The update notes' second button opens the app list.
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(AppListActivity::class.java.name, nextStartedActivity()!!.component!!.className)

        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_center
        idle()
        val center = activity.shown()
        assertTrue(center is CenterFragment)
        // The notification-service status reads as not enabled, since nothing in the test has
        // enabled it.
        assertEquals(app.getString(R.string.nt_enable_uncomplete), center.requireView().findViewById<TextView>(R.id.nt_service_status).text)
        center.requireView().findViewById<TextView>(R.id.tv_about).performClick()
        val about = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(about.findViewById<TextView>(android.R.id.message)!!.text.contains(BuildConfig.VERSION_NAME))
    }
}
