/*
 * Hosts the main screen, a bottom navigation bar with two top-level destinations. At creation it
 * starts the notification service or first requests the foreground-service permission, starts the
 * floating-window service when the config enables it and it is not already running, and shows an
 * update dialog while a flag is set. While in the foreground it listens for configuration-changed
 * broadcasts, registering in onResume and unregistering in onPause.
 */
package com.pelmevex.oneplus.nh.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.data.SpConfig
import com.pelmevex.oneplus.nh.fragment.CenterFragment
import com.pelmevex.oneplus.nh.fragment.GuiderFragment
import com.pelmevex.oneplus.nh.receiver.ConfigurationChangedReceiver
import com.pelmevex.oneplus.nh.service.FloatWindowsService
import com.pelmevex.oneplus.nh.service.NotificationService
import unnamed.DialogButtonListener

class MainActivity : BaseActivity(), GuiderFragment.OnFragmentInteractionListener, CenterFragment.OnFragmentInteractionListener {


    private val handler = Handler()
    private val configurationReceiver = ConfigurationChangedReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The service is started only in the else branch, so when the permission must be requested
        // (request code 0), this method does not start it.
        if (checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.FOREGROUND_SERVICE), 0)
        } else {
            NotificationService.startNotificationService()
        }

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navController = findNavController(R.id.nav_host_fragment)
        // Both destinations are top-level, so neither shows an Up arrow. The fallback returns
        // false, so an Up press with nothing to pop is reported as unhandled.
        val appBarConfiguration = AppBarConfiguration.Builder(
                setOf(
                        R.id.navigation_guide, R.id.navigation_center))
                .setDrawerLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)

        // The running check stops a second start when the activity is created again while the
        // service is already up.
        if (FloatViewConfig.scEnableFloatWindows && !FloatWindowsService.running) {
            FloatWindowsService.enableFloatWindow(this)
        }

        // The dialog is not cancelable, so it closes only through one of the two buttons. Both
        // share one listener type and are told apart by index 0 or 1.
        if (SpConfig.showTips_41) {
            AlertDialog.Builder(this)
                    .setTitle("更新说明")
                    .setMessage(getString(R.string.dialog_update_message))
                    .setCancelable(false)
                    .setPositiveButton("我知道了", DialogButtonListener(0, this))
                    .setNegativeButton("去配置应用", DialogButtonListener(1, this))
                    .show()

        }

    }

    /**
     * Assigned in onCreate; reading it before then throws because it is lateinit.
     */
    lateinit var navController: NavController

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent() calls see the newest intent instead of
        // the one that launched the activity.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Must stay paired with registerReceiver in onResume, since unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(configurationReceiver)
    }

    override fun onResume() {
        super.onResume()
        supportFragmentManager
        registerReceiver(configurationReceiver, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
    }

    override fun onSupportNavigateUp(): Boolean {
        return super.onSupportNavigateUp()
    }

    /**
     * Back closes the activity directly rather than letting the navigation controller pop its back
     * stack.
     */
    override fun onBackPressed() {
        finish()
    }

}
