/*
 * Shows a splash screen that collects runtime permissions, may load a splash ad, and then opens
 * RecodeMainActivity or just closes. onCreate checks three permissions and either calls
 * fetchSplashAD at once or waits for onRequestPermissionsResult. When the first ad request fails,
 * fetchSplashAD2 retries with a second position ID. Ad callbacks, the 5000 ms timeout, lifecycle
 * callbacks and the return from the settings screen mostly go through onAdFinished, whose resumed
 * flag keeps navigation to the foreground and to one time. The second request's error path calls
 * startMainActivity directly, and startMainActivity always finishes the activity.
 */
package com.pelmevex.oneplus.nh.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.util.AppLogger
import ads.listeners.SplashAdLoader
import com.android.gdt.adlibrary.GDTAdManager
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.SpConfig
import com.umeng.analytics.MobclickAgent
import kotlin.math.roundToInt

class SplashActivity : AppCompatActivity() {

    /**
     * Set to the GDTAdManager object in onCreate; it must be set before fetchSplashAD runs,
     * because it is lateinit.
     */
    private lateinit var adManager: SplashAdLoader
    private var adContainer: ViewGroup? = null
    private var skipButton: TextView? = null
    /**
     * Two-step gate for leaving the splash. onAdFinished navigates only when this is true.
     * Otherwise it just sets it, so the next onResume or onAdFinished call does the navigation.
     * Navigating clears it, so the onResume that follows does not navigate a second time.
     */
    private var resumed: Boolean = false
    private var permissionsGranted: Boolean = false
    /**
     * Start time of the latest ad request in milliseconds. It stays 0 when no request was made, so
     * the delay math in onAdFinished then sees a huge duration and navigates with no delay.
     */
    private var adRequestTime: Long = 0
    /**
     * When false, startMainActivity only finishes this activity, so the caller's own screen shows
     * again.
     */
    private var needStartMain = true

    // 广告最小展示时长
    private val minDisplayTime = 2000
    /**
     * Main-looper handler, so the delayed navigation and the timeout run on the UI thread.
     * onDestroy clears it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Fires 5000 ms after the first request unless onPresent removes it. It forces resumed to true
     * so that onAdFinished navigates at once instead of only arming the gate. With no permission
     * grant it does nothing.
     */
    private val timeoutRunnable = Runnable {
        if (permissionsGranted) {
            resumed = true
            log("SplashActivity", "Runnable next")
            onAdFinished()
        }
    }
    /**
     * Filled only in onCreate. It holds only the permissions not yet granted, so an empty list
     * means nothing needs to be requested.
     */
    private val permissionsToRequest = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        adManager = GDTAdManager
        adContainer = this.findViewById<ViewGroup>(R.id.splash_container)
        // Without this extra, skipButton stays null: loadAd gets a null skip container, and
        // onTick's text update does nothing.
        if (intent.getBooleanExtra("custom_skip_btn", false)) {
            skipButton = findViewById<TextView>(R.id.skip_view)
            skipButton?.visibility = View.VISIBLE
        }
        val needLogo = intent.getBooleanExtra("need_logo", true)
        //开屏完成后是否需要打开主页
        needStartMain = intent.getBooleanExtra("need_start_main", true)

        if (!needLogo) {
            findViewById<View>(R.id.app_logo).visibility = View.GONE
        }
        val minUnlockTime = System.currentTimeMillis()
        // The ad is allowed only when adTime is set and the current time is past it. A null adTime
        // keeps the ad off.
        SpConfig.showAd = false
        SpConfig.adTime?.let {
            SpConfig.showAd = minUnlockTime > it.toLong()
        }

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (permissionsToRequest.size == 0) {
            permissionsGranted = true
            fetchSplashAD(this, adContainer, skipButton, 0)
        } else {
            // Request code 6 is checked again in onRequestPermissionsResult. The ad is fetched
            // only after the result comes back.
            requestPermissions(permissionsToRequest.toTypedArray(), 6)
        }
    }

    private fun fetchSplashAD(
        activity: AppCompatActivity,
        adContainer: ViewGroup?,
        skipContainer: View?,
        fetchDelay: Int
    ) {
        // With ads off, resumed is forced so that onAdFinished navigates now. adRequestTime is
        // still 0 at this point, so the delay is 0.
        if (!SpConfig.showAd) {
            resumed = true
            onAdFinished(true)
            return
        }
        // Cancelled by onPresent once an ad is actually shown.
        handler.postDelayed(timeoutRunnable, 5000)
        AppLogger.log("SplashActivity", "fetchSplashAD")
        adRequestTime = System.currentTimeMillis()
        adManager.loadAd(
            activity, adContainer, skipContainer, "YOUR_GDT_SPLASH_POS_ID"
        ) {
            // Always 0 from both callers.
            timeout = fetchDelay
            onClickUrl = {
                MobclickAgent.onEvent(
                    this@SplashActivity, "um_event_splash_ad_result", hashMapOf("adShowed" to "click")
                )
                log("SplashActivity", "onAdClicked URL:$it")
            }
            onSkip = {
                log("SplashActivity", "onAdSkip")
            }
            onExposure = {
                MobclickAgent.onEvent(
                    this@SplashActivity, "um_event_splash_ad_result", hashMapOf("adShowed" to "yes")
                )
                log("SplashActivity", "SplashADExposure")
            }
            // Passes false so that navigation happens at once, because the ad has already used its
            // display time.
            onDismiss = {
                log("SplashActivity", "SplashADDismissed")
                onAdFinished(false)
            }
            onPresent = {
                handler.removeCallbacks(timeoutRunnable)
                log("SplashActivity", "SplashADPresent")
            }
            // it is the remaining time in milliseconds, rounded to whole seconds; for example,
            // 2600 becomes 2.6, which rounds to 3, giving "点击跳过 3".
            onTick = {
                log("SplashActivity", "SplashADTick ${it}ms")
                skipButton?.text = String.format("点击跳过 %d", (it / 1000F).roundToInt())
            }
            onError = {
                MobclickAgent.onEvent(
                    this@SplashActivity, "um_event_splash_ad_result", hashMapOf("adShowed" to "no")
                )
                log(
                    "SplashActivity",
                    String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", it?.errorCode, it?.errorMsg)
                )
                AppLogger.log("SplashActivity", "onNoAD AND fetchSplashAD2 ")
                fetchSplashAD2(activity, adContainer, skipContainer, fetchDelay)
            }
        }
    }

    // Fallback request used when the first splash ad fails to load
    private fun fetchSplashAD2(
        activity: AppCompatActivity,
        adContainer: ViewGroup?,
        skipContainer: View?,
        fetchDelay: Int
    ) {
        // Set before the showAd check, unlike in fetchSplashAD, so the ads-off path here measures
        // from this moment.
        adRequestTime = System.currentTimeMillis()
        if (!SpConfig.showAd) {
            resumed = true
            onAdFinished(true)
            return
        }
        adManager.loadAd(
            activity, adContainer, skipContainer, "YOUR_GDT_SPLASH_POS_ID_2"
        ) {
            timeout = fetchDelay
            onClickUrl = {
                MobclickAgent.onEvent(
                    this@SplashActivity, "um_event_splash_ad_result",
                    hashMapOf("adClick" to "yes")
                )
                log("SplashActivity", "onAdClicked2 URL:$it")
            }
            onSkip = {
                log("SplashActivity", "onAdSkip2")
            }
            onExposure = {
                MobclickAgent.onEvent(
                    this@SplashActivity, "um_event_splash_ad_result",
                    hashMapOf("adShowed" to "yes")
                )
                log("SplashActivity", "SplashADExposure2")
            }
            onDismiss = {
                log("SplashActivity", "SplashADDismissed2")
                onAdFinished(false)
            }
            onPresent = {
                handler.removeCallbacks(timeoutRunnable)
                log("SplashActivity", "SplashADPresent2")
            }
            onTick = {
                log("SplashActivity", "SplashADTick2 ${it}ms")
                skipButton?.text = String.format("点击跳过 %d", (it / 1000F).roundToInt())
            }
            // The final failure path skips onAdFinished and the resumed gate. It holds the splash
            // for a full 2000 ms if the failure came within 2000 ms. For example, a failure after
            // 300 ms waits 2000 ms, not the remaining 1700 ms.
            onError = {
                handler.removeCallbacks(timeoutRunnable)
                MobclickAgent.onEvent(
                    this@SplashActivity, "um_event_splash_ad_result", hashMapOf(
                        "adShowed" to "no"
                    )
                )
                log(
                    "SplashActivity",
                    String.format("LoadSplashADFail2, eCode=%d, errorMsg=%s", it?.errorCode, it?.errorMsg)
                )
                val now = System.currentTimeMillis()
                val duration = now - adRequestTime
                val delay = if (duration <= minDisplayTime) minDisplayTime else 0
                handler.postDelayed({
                    startMainActivity()
                }, delay.toLong())
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Navigates if an ad callback already armed the gate while the activity was paused, for
        // example after an ad click opened another screen.
        if (resumed) {
            onAdFinished(true)
        }
        resumed = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending timeout and any delayed startMainActivity, so a destroyed activity
        // never starts the main screen.
        handler.removeCallbacksAndMessages(null)
    }


    override fun onPause() {
        super.onPause()
        resumed = false
    }

    private fun onAdFinished(navigateToHome: Boolean = true) {
        if (resumed) {
            resumed = false
            if (navigateToHome) {
                val now = System.currentTimeMillis()
                val duration = now - adRequestTime
                // For example, a dismiss 1500 ms after the request waits 2000 ms, while one after
                // 2500 ms navigates at once. The wait is the full minimum, not the remaining part.
                val delay = if (duration > minDisplayTime) 0 else minDisplayTime
                handler.postDelayed({
                    startMainActivity()
                }, delay.toLong())
            } else {
                startMainActivity()
            }
        } else {
            // Not in the foreground yet, so only arm the gate; the next onResume or onAdFinished
            // call does the navigation.
            resumed = true
        }
    }

    private fun startMainActivity() {
        if (needStartMain) {
            this.startActivity(Intent(this, RecodeMainActivity::class.java).apply {
                // NEW_TASK is always set. When scEnableHideMultiTask is on, the new main screen is
                // also kept out of the recents list.
                flags = if (SpConfig.scEnableHideMultiTask) {
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                } else {
                    Intent.FLAG_ACTIVITY_NEW_TASK
                }
            })
        }
        finish()
    }

    // Logging hook for the splash flow; intentionally does nothing
    private fun log(tag: String, msg: String) {
    }


    // 防止用户返回键退出APP
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes back and home presses, so the splash cannot be closed with them before
        // navigation.
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults also counts as granted here, because none returns true on an empty
        // array.
        if (requestCode == 6 && grantResults.none { it == PackageManager.PERMISSION_DENIED }) {
            permissionsGranted = true
            fetchSplashAD(this, adContainer, skipButton, 0)
        } else {
            permissionsGranted = false
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG)
                .show()
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.data = Uri.parse("package:$packageName")
            // Drops any pending callbacks before leaving for the app details settings screen. The
            // result comes back under request code 7.
            handler.removeCallbacksAndMessages(null)
            startActivityForResult(intent, 7)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code is treated as granted. Forcing resumed and calling onAdFinished goes to
        // the main screen with no ad. adRequestTime is usually 0 here, so there is no delay.
        if (requestCode == 7) {
            permissionsGranted = true
            Toast.makeText(
                this, "如若未全部授权可能会出现部分异常,请确保已授予全部权限.", Toast.LENGTH_SHORT
            ).show()
            resumed = true
            onAdFinished(true)
        }
    }

}
