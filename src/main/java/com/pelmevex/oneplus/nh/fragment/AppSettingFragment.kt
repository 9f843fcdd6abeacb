/*
 * Shows the app's settings screen from a preference XML and reports each switch toggle as a
 * MobclickAgent event. Turning on auto-rotate asks for the write-system-settings permission when
 * it is missing, and the result comes back in onActivityResult under request code 2. Turning on
 * the close-ad switch plays a reward video, and if that fails an interstitial is loaded instead.
 * Both ad paths write an expiry time in epoch millis to SpConfig.adTime, which is then formatted
 * into the switch's on-summary.
 */
package com.pelmevex.oneplus.nh.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.android.gdt.adlibrary.GDTAdManager
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.SpConfig
import com.umeng.analytics.MobclickAgent
import com.pelmevex.updatelibrary.util.log
import com.pelmevex.easyconfig.showToast
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.HashMap
import kotlin.random.Random

class AppSettingFragment : PreferenceFragmentCompat() {
    private val pageName = "AppSettingFragment"

    /**
     * Sends the event with one "enable" attribute holding the switch state as "true" or "false".
     */
    private fun reportSwitchEvent(eventName: String, enable: String) {
        MobclickAgent.onEvent(
            requireContext(), eventName,
            HashMap<String, String>().also { it["enable"] = enable })
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Switch values are kept in the shared preferences file named "default", so the name must
        // be set before the XML is inflated.
        preferenceManager.sharedPreferencesName = "default"
        setPreferencesFromResource(R.xml.pref_setting, rootKey)
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause, so each visit is timed as one page view.
        MobclickAgent.onPageStart(pageName) //统计页面
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(pageName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sdf: DateFormat = SimpleDateFormat.getDateTimeInstance()
        // SpConfig.adTime holds epoch millis as a string, formatted in the locale's date-time
        // style to show when the ad-free period ends.
        val dateString: String = sdf.format(SpConfig.adTime!!.toLong())
        val closeAdPref =
            preferenceManager.findPreference<SwitchPreferenceCompat>("scCloseAd")
        closeAdPref?.summaryOn = getString(R.string.txt_ad_switch_summary_on, dateString)

    }

    /**
     * The switch has already toggled when this runs, so isChecked is the new state being reported.
     */
    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        when (preference?.key) {
            "scEnableAutoRotate" -> {
                reportSwitchEvent(
                    "um_event_click_enable_auto_rotate",
                    (preference as SwitchPreferenceCompat).isChecked.toString()
                )
                // The permission screen opens only while permission is missing, and the switch
                // keeps its new state either way.
                if (!Settings.System.canWrite(requireContext()) &&
                    !Settings.System.canWrite(requireActivity())
                ) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_MANAGE_WRITE_SETTINGS
                    val uri = Uri.parse("package:" + requireActivity().packageName)
                    intent.data = uri
                    // Request code 2 is matched in onActivityResult.
                    startActivityForResult(intent, 2)
                }
            }
            "scEnableBootSelfStartUp" -> {
                reportSwitchEvent(
                    "um_event_click_enable_boot_self_start",
                    (preference as SwitchPreferenceCompat).isChecked.toString()
                )
            }
            "scEnableDifferentiateLandscape" -> {
                reportSwitchEvent(
                    "um_event_click_change_differentiate_landscape",
                    (preference as SwitchPreferenceCompat).isChecked.toString()
                )
            }
            "scCloseAd" -> {
                preference as SwitchPreferenceCompat
                val enable = preference.isChecked
                reportSwitchEvent("um_event_enable_close_ad", enable.toString())
                // Turning the switch off plays no ad.
                if (enable) {
                    showRewardAd(preference)
                }
            }
        }
        // Returning the superclass result keeps the default click handling.
        return super.onPreferenceTreeClick(preference)
    }

    /**
     * The callbacks share SpConfig.adTime: onReward writes the new expiry and onClose reads it to
     * refresh the summary. If the video closes without a reward, the previously stored time is
     * shown.
     */
    private fun showRewardAd(preference: SwitchPreferenceCompat) {
        GDTAdManager.loadRewardVideoAd(requireActivity(), "YOUR_REWARD_VIDEO_POS_ID") {
            onLoad = {
            }
            // A failed reward video is reported as not shown, and the interstitial ad is tried
            // instead.
            onError = {
                MobclickAgent.onEvent(
                    context, "um_event_support_by_reward_ad",
                    HashMap<String, String>().also { it["adShowed"] = "no" })
                showUnifiedInterstitialAD(preference)
            }
            onShow = {
                MobclickAgent.onEvent(
                    context, "um_event_support_by_reward_ad",
                    HashMap<String, String>().also { it["adShowed"] = "yes" })
            }
            // nextInt(1, 3) yields 1 or 2. For 2 days this adds 2 × 86,400,000 = 172,800,000 ms to
            // the current time.
            onReward = {
                // 随机奖励 1~2 天免广告时间
                val advanceDays = Random(System.currentTimeMillis()).nextInt(1, 3)
                val time =
                    System.currentTimeMillis() + advanceDays * 24 * 60 * 60 * 1000
                log("time:   $time")
                SpConfig.adTime = time.toString()
            }
            onClose = {
                val sdf: DateFormat = SimpleDateFormat.getDateTimeInstance()
                val dateString: String = sdf.format(SpConfig.adTime!!.toLong())
                preference.summaryOn = getString(R.string.txt_ad_switch_summary_on, dateString)
                showToast("感谢支持,恭喜获得了免广告特权,有效期至:" + dateString)
            }
        }
    }

    private fun showUnifiedInterstitialAD(preference: SwitchPreferenceCompat) {
        GDTAdManager.loadUnifiedInterstitialAD(requireActivity(), "YOUR_INTERSTITIAL_POS_ID") {
            // nextInt(1, 2) always yields 1, so loading the interstitial grants exactly one day,
            // stored before the ad is shown.
            onLoad = {
                // 奖励 1 天免广告时间
                val advanceDays = Random(System.currentTimeMillis()).nextInt(1, 2)
                SpConfig.adTime =
                    (System.currentTimeMillis() + advanceDays * 24 * 60 * 60 * 1000).toString()
            }
            // Reads the expiry written in onLoad, so it relies on onLoad having run first.
            onShow = {
                val sdf: DateFormat = SimpleDateFormat.getDateTimeInstance()
                val dateString: String = sdf.format(SpConfig.adTime!!.toLong())
                preference.summaryOn = getString(R.string.txt_ad_switch_summary_on, dateString)
                showToast("感谢支持,恭喜获得了免广告特权,有效期至:$dateString")
                preference.summaryOn = getString(R.string.txt_ad_switch_summary_on, dateString)
            }
            onError = {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2 -> {
                // Permission is checked again here because the result code is not used.
                if (Settings.System.canWrite(requireContext())) {
                    showToast("修改系统设置权限获取成功")
                } else {
                    showToast("修改系统设置权限获取失败")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
