/*
 * Settings screen built from the sp_config preference XML, with each value routed by key to one of
 * three preference files so that float-window, notification and general settings each land in
 * their own config object. Clicks go through onPreferenceTreeClick, which logs an analytics event
 * with the switch state and then sends an action string to NotificationService to start, stop,
 * update or show the float window or notification. Turning on the ad-free switch plays a reward
 * video and falls back to an interstitial ad on error. The ad that grants it writes an expiry time
 * in milliseconds to SpConfig.adTime, and the switch summary shows that time formatted. Change
 * listeners are attached in onViewCreated, once the preferences exist, and the summaries of the
 * four float gesture entries are reloaded on every resume.
 */
package com.pelmevex.oneplus.nh.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreferenceCompat

import app.ui.listener.SettingViewModel

import com.android.gdt.adlibrary.GDTAdManager
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.data.NotificationConfig
import com.pelmevex.oneplus.nh.data.SpConfig
import com.pelmevex.oneplus.nh.manager.WindowsHelper
import com.pelmevex.oneplus.nh.service.NotificationService
import com.umeng.analytics.MobclickAgent

import app.common.util.AppUtils

import unnamed.FloatSeekBarListener
import unnamed.SettingFragmentListener
import unnamed.SettingSwitchListener

import java.text.SimpleDateFormat
import java.util.HashMap

class SettingFragment : PreferenceFragmentCompat() {
    /**
     * Passed to MobclickAgent in both onResume and onPause, so the page start and page end events
     * pair up under one name.
     */
    val pageName = "SettingFragment"
    /**
     * Loads an interstitial ad as the fallback for the reward video. Its onLoad stores the new
     * expiry before the ad appears, so onShow formats the fresh value into the summary of the
     * switch passed in.
     */
    private fun showUnifiedInterstitialAD(compat: SwitchPreferenceCompat) {
        GDTAdManager.loadUnifiedInterstitialAD(
            requireActivity(),
            "YOUR_GDT_INTERSTITIAL_POS_ID",
            {
                // The expiry is now plus c whole days in milliseconds. With c = 1 it is now +
                // 86,400,000, stored as a decimal string.
                onLoad = {
                    val c = AppUtils.random(System.currentTimeMillis())
                        .nextInt(1, 2)
                    val l = System.currentTimeMillis() + c * 24L * 60L * 60L * 1000L
                    SpConfig.adTime = l.toString()
                }
                // Assumes adTime already holds a numeric millisecond string when the ad is
                // shown.
                onShow = {
                    val time = SimpleDateFormat.getDateTimeInstance().format(SpConfig.adTime!!.toLong())
                    compat.summaryOn = getString(R.string.summary_on_close_ad, time)
                    AppUtils.toast(this@SettingFragment, "感谢支持,恭喜获得了免广告特权,有效期至:$time")
                    compat.summaryOn = getString(R.string.summary_on_close_ad, time)
                }
                // A failed interstitial load is swallowed, so adTime and the summary keep their
                // previous values.
                onError = {
                }
            }
        )
    }

    /**
     * Sends an analytics event whose single "enable" parameter is the caller's text. For switches
     * this is isChecked.toString(), such as "true".
     */
    private fun logUmengEvent(event: String, enable: String) {
        val params = HashMap<String, String>()
        params["enable"] = enable
        MobclickAgent.onEvent(requireContext(), event, params)
    }

    /**
     * Every service command in this class goes out through here as a plain action string; the
     * receiving side decides what each action does.
     */
    private fun sendServiceAction(action: String) {
        NotificationService.sendBroadcastAction(
            requireContext(),
            action
        )
    }




    /**
     * Asks the service to reload the notification config and then to show the notification,
     * sending the two broadcasts in that order. Both use requireContext(), which throws if the
     * fragment is not attached.
     */
    fun sendNotificationUpdates() {
        NotificationService.sendBroadcastAction(
            requireContext(),
            "com.pelmevex.oneplus.nh.action.service.noti.update_config"
        )
        NotificationService.sendBroadcastAction(
            requireContext(),
            "com.pelmevex.oneplus.nh.action.service.noti.show"
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val viewModel = ViewModelProviders.of(this)[SettingViewModel::class.java]
        // TODO: Use the ViewModel
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handled. resultCode and data are not read; the overlay permission
        // is queried again instead.
        when (requestCode) {
            1 -> {
                if (WindowsHelper.canDrawOverlays(requireContext())) {
                    sendServiceAction("com.pelmevex.oneplus.nh.action_service_float_window_start")
                    // The switch is checked from code after the grant. Setting isChecked this way
                    // does not pass through onPreferenceTreeClick, so the start broadcast above is
                    // sent here directly.
                    val scEnableFloatWindows = preferenceManager
                        .findPreference<SwitchPreferenceCompat>("scEnableFloatWindows")
                    scEnableFloatWindows?.isChecked = true
                    AppUtils.toast(this, "权限开启成功,请享用吧~")
                } else {
                    // On refusal only a toast is shown: no start broadcast is sent and the switch
                    // is not touched.
                    AppUtils.toast(this, "悬浮窗权限未成功开启")
                }
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The store must be set before setPreferencesFromResource, so the inflated preferences
        // read and write the file of the Config object that holds their key, "default" otherwise.
        preferenceManager.sharedPreferencesName = "default"
        preferenceManager.preferenceDataStore = ConfigDataStore()
        // Inflates the sp_config XML under rootKey; a null rootKey means the whole hierarchy.
        setPreferencesFromResource(R.xml.sp_config, rootKey)
    }

    override fun onPause() {
        super.onPause()
        // Closes the page period opened in onResume.
        MobclickAgent.onPageEnd(pageName)
    }

    /**
     * Runs after a preference's own click handling, so a switch's isChecked here already holds the
     * toggled value unless a change listener refused it. Every branch ends at the superclass call
     * at the bottom.
     */
    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        when (preference?.key) {
            "goto_float_gesture_setting" -> {
                preference.key == "goto_float_gesture_setting"
            }
            "scEnableFreeDrag" -> {
                // Free drag is applied by asking the service to refresh the float window status.
                logUmengEvent("um_event_enable_free_drag", (preference as SwitchPreferenceCompat).isChecked.toString())
                sendServiceAction("com.pelmevex.oneplus.nh.action_service_float_window_update_status")

            }
            "scEnableSmallBar" -> {
                logUmengEvent("um_event_enable_small_bar", (preference as SwitchPreferenceCompat).isChecked.toString())
                // No broadcast is sent for the small bar; instead the user is told to re-enable
                // the float window for it to apply.
                AppUtils.toast(this, "为保证设置生效,请重新启用悬浮窗")
            }
            "scEnableFloatWindows" -> {
                // Enabling starts the float window at once when overlays may be drawn. Otherwise
                // the permission dialog opens and the start is left to onActivityResult.
                val checked = (preference as SwitchPreferenceCompat).isChecked
                logUmengEvent("um_event_enable_float_windows", checked.toString())
                if (checked) {
                    if (WindowsHelper.canDrawOverlays(requireContext())) {
                        //查询悬浮窗权限
                        AppUtils.toast(this, "已开启横屏下显示悬浮窗功能")
                        sendServiceAction("com.pelmevex.oneplus.nh.action_service_float_window_start")
                    } else {
                        WindowsHelper.showOverlayPermissionDialog(this)
                    }
                } else {
                    AppUtils.toast(this, "已关闭横屏下显示悬浮窗功能")
                    sendServiceAction("com.pelmevex.oneplus.nh.action_service_float_window_close")
                }
            }
            "scEnableDifferentiateLandscape" -> {
                // This switch, click-cancel and boot self-start are only logged; nothing is sent
                // to the service for them.
                val checked = (preference as SwitchPreferenceCompat).isChecked
                logUmengEvent("um_event_click_change_differentiate_landscape", checked.toString())
            }
            "scEnableClickCancel" -> {
                val checked = (preference as SwitchPreferenceCompat).isChecked
                logUmengEvent("um_event_click_cancel", checked.toString())

            }
            "scHideNotiWhenVertical" -> {
                // When checked, hiding in portrait maps to the hide action; when unchecked, it
                // maps to the show action.
                val checked = (preference as SwitchPreferenceCompat).isChecked
                logUmengEvent("um_event_noti_hide_noti_when_vertical", checked.toString())
                if (checked) {
                    sendServiceAction("com.pelmevex.oneplus.nh.action.service.noti.hide")

                } else {
                    sendServiceAction("com.pelmevex.oneplus.nh.action.service.noti.show")
                }
            }
            "scOnlyShowFloatWindowsOrientationLandscape" -> {
                val checked = (preference as SwitchPreferenceCompat).isChecked
                logUmengEvent("um_event_only_show_float_windows_orientation_landscape", checked.toString())
                sendServiceAction("com.pelmevex.oneplus.nh.action_service_float_window_update_status")
            }
            "scEnableBootSelfStartUp" -> {
                val checked = (preference as SwitchPreferenceCompat).isChecked
                logUmengEvent("um_event_click_enable_boot_self_start", checked.toString())

            }
            "scEnableNoNotice" -> {
                val checked = (preference as SwitchPreferenceCompat).isChecked
                logUmengEvent("um_event_noti_enable_no_notice", checked.toString())
                // The no-notice switch and the defaults entry both make the service reload its
                // config and show the notification again.
                sendNotificationUpdates()
            }
            "setNotificationDefaults" -> {
                sendNotificationUpdates()
            }
            "notiActionColor" -> {
            }
            "setNotificationActions" -> {
                val params = HashMap<String, String>()
                // The event's "type" value is the set's toString(), for example "[a, b]", so the
                // selected actions are reported as one string.
                params["type"] = (preference as MultiSelectListPreference).values.toString()
                MobclickAgent.onEvent(context, "um_event_set_notification_actions", params)

            }
            "scCloseAd" -> {
                // Only turning the switch on starts an ad. Turning it off is logged and nothing
                // else changes.
                val compat = preference as SwitchPreferenceCompat
                val b = compat.isChecked
                logUmengEvent("um_event_enable_close_ad", b.toString())
                if (b) {
                    val activity = requireActivity()
                    // The reward video comes first. Its onError reports adShowed "no" and falls
                    // back to the interstitial ad, while onShow reports "yes" under the same event
                    // name.
                    GDTAdManager.loadRewardVideoAd(activity, "YOUR_REWARD_VIDEO_POS_ID", {
                        onLoad = {
                        }
                        onError = {
                            val hashMapOf = hashMapOf<String, String>()
                            hashMapOf["adShowed"] = "no"
                            MobclickAgent.onEvent(context, "um_event_support_by_reward_ad", hashMapOf)
                            showUnifiedInterstitialAD(compat)
                        }
                        onShow = {
                            val hashMapOf = hashMapOf<String, String>()
                            hashMapOf["adShowed"] = "yes"
                            MobclickAgent.onEvent(context, "um_event_support_by_reward_ad", hashMapOf)

                        }
                        // With c = 2 the expiry is now + 172,800,000 ms. onClose reads this value
                        // back; if the video closes without a reward, it formats the earlier
                        // adTime instead.
                        onReward = {
                            val c = AppUtils.random(System.currentTimeMillis())
                                .nextInt(1, 3)
                            val l = System.currentTimeMillis() + c * 24L * 60L * 60L * 1000L
                            AppUtils.trace(this, "time:   $l")
                            SpConfig.adTime = l.toString()
                        }
                        // Reads the adTime written by onReward and formats it in the locale's
                        // default date-time style for both the summary and the toast.
                        onClose = {
                            //更新开启时间
                            val time = SimpleDateFormat.getDateTimeInstance().format(SpConfig.adTime!!.toLong())
                            compat.summaryOn = getString(R.string.summary_on_close_ad, time)
                            AppUtils.toast(this@SettingFragment,"感谢支持,恭喜获得了免广告特权,有效期至:$time")

                        }
                    })
                }

            }

        }
        // Returning the superclass result keeps the default handling, such as opening a fragment
        // declared on an entry.
        return super.onPreferenceTreeClick(preference)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(pageName)
        // These summaries are re-read on each resume, so values changed elsewhere show when the
        // user returns to this screen.
        preferenceManager.findPreference<Preference?>("float_left")?.summary = SpConfig.float_left
        preferenceManager.findPreference<Preference?>("float_right")?.summary = SpConfig.float_right
        preferenceManager.findPreference<Preference?>("float_up")?.summary = SpConfig.float_up
        preferenceManager.findPreference<Preference?>("float_down")?.summary = SpConfig.float_down
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached here, once the hierarchy exists. A missing key makes
        // findPreference return null, and the ?. then skips the assignment.
        preferenceManager.findPreference<ColorPreferenceCompat>("notiActionColor")
            ?.onPreferenceChangeListener = SettingFragmentListener(0, this)
        preferenceManager.findPreference<SwitchPreferenceCompat>("scEnableFloatWindows")
            ?.onPreferenceChangeListener = SettingFragmentListener(1, this)
        preferenceManager.findPreference<MultiSelectListPreference>("setNotificationActions")
            ?.onPreferenceChangeListener = SettingFragmentListener(2, this)
        val enableSmallBar: SwitchPreferenceCompat? =
            preferenceManager.findPreference("scEnableSmallBar")
        val enableFreeDrag: SwitchPreferenceCompat? =
            preferenceManager.findPreference("scEnableFreeDrag")
        // Each switch's listener receives the other switch, which is why both are looked up before
        // either listener is built.
        enableSmallBar?.onPreferenceChangeListener =
            SettingSwitchListener(0, this, enableFreeDrag)
        enableFreeDrag?.onPreferenceChangeListener =
            SettingSwitchListener(1, this, enableSmallBar)

        // The alpha and size seek bars use listener instances held by FloatSeekBarListener rather
        // than new ones per view.
        preferenceManager.findPreference<SeekBarPreference>("seekBar_float_windows_alpha")
            ?.onPreferenceChangeListener = FloatSeekBarListener.alphaListener
        preferenceManager.findPreference<SeekBarPreference>("seekBar_float_windows_size")
            ?.onPreferenceChangeListener = FloatSeekBarListener.sizeListener
        // adTime must already hold a numeric millisecond string. A null value throws on !! and a
        // non-numeric one throws on toLong, either while the view is being created.
        val time = SimpleDateFormat.getDateTimeInstance().format(SpConfig.adTime!!.toLong())
        preferenceManager.findPreference<SwitchPreferenceCompat>("scCloseAd")?.summaryOn =
            getString(R.string.summary_on_close_ad, time)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Keeps the float and notification keys in FloatViewConfig's and NotificationConfig's files,
     * so this screen shows and changes the same values as the float and notification screens.
     */
    private class ConfigDataStore : PreferenceDataStore() {
        /**
         * floatKeys is tested before notificationKeys, so a key in both sets would go to the float
         * file, and a key in neither falls to SpConfig. For example, "scEnableSmallBar" reads
         * FloatViewConfig's file and "scCloseAd" reads SpConfig's.
         */
        private val floatKeys = setOf(
            "scEnableFloatWindows", "scOnlyShowFloatWindowsOrientationLandscape", "scEnableSmallBar",
            "scEnableFreeDrag", "seekBar_float_windows_alpha", "seekBar_float_windows_size"
        )
        private val notificationKeys = setOf(
            "setNotificationActions", "setNotificationDefaults", "notiActionColor",
            "scEnableNoNotice", "scHideNotiWhenVertical", "scEnableClickCancel"
        )

        /**
         * The file is resolved on every get and put, so a given key is always read from and
         * written to the same file.
         */
        private fun file(key: String) = when (key) {
            in floatKeys -> FloatViewConfig
            in notificationKeys -> NotificationConfig
            else -> SpConfig
        }.delegate.preferences

        override fun getBoolean(key: String, defValue: Boolean) = file(key).getBoolean(key, defValue)

        /**
         * Writes use apply(), which updates the in-memory values at once and saves to disk in the
         * background.
         */
        override fun putBoolean(key: String, value: Boolean) = file(key).edit().putBoolean(key, value).apply()

        override fun getInt(key: String, defValue: Int) = file(key).getInt(key, defValue)

        override fun putInt(key: String, value: Int) = file(key).edit().putInt(key, value).apply()

        /**
         * defValue passes through unchanged, so a key absent from its file returns the default the
         * preference supplies.
         */
        override fun getString(key: String, defValue: String?) = file(key).getString(key, defValue)

        override fun putString(key: String, value: String?) = file(key).edit().putString(key, value).apply()

        override fun getStringSet(key: String, defValues: Set<String>?) = file(key).getStringSet(key, defValues)

        override fun putStringSet(key: String, values: Set<String>?) = file(key).edit().putStringSet(key, values).apply()
    }

    companion object {
        /**
         * Lets code holding a SettingFragment trigger the same config-update and show broadcasts
         * as the instance method.
         */
        fun refreshNotifications(fragment: SettingFragment) = fragment.sendNotificationUpdates()
    }
}
