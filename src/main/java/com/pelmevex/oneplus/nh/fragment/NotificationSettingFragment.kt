/*
 * Shows the notification preference screen, stored in the "NotificationSetting" shared preferences
 * file, and keeps the notification service in step with it. Clicks on the keys it knows are
 * reported to the analytics agent, and some also send service broadcasts. Change listeners
 * attached in onViewCreated send the update and show broadcasts again when the color, the action
 * set or the defaults change. onResume and onPause log page start and end under pageName.
 */
package com.pelmevex.oneplus.nh.fragment

import android.os.Bundle
import android.view.View

import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat

import com.jaredrummler.android.colorpicker.ColorPreferenceCompat
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.service.NotificationService
import com.umeng.analytics.MobclickAgent

class NotificationSettingFragment : PreferenceFragmentCompat() {
    /**
     * The same value is passed to the analytics agent in onResume and onPause, so the start and
     * end events carry one page name.
     */
    val pageName = "NotificationSettingFragment"

    // Makes the service reload its configuration and show the notification again
    fun sendServiceActions() {
        // The update broadcast is sent before the show broadcast, so the show request always
        // follows the reload request.
        NotificationService.sendBroadcastAction(
            requireContext(), "com.pelmevex.oneplus.nh.action.service.noti.update_config"
        )
        NotificationService.sendBroadcastAction(
            requireContext(), "com.pelmevex.oneplus.nh.action.service.noti.show"
        )
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must be set before setPreferencesFromResource so the inflated preferences read and
        // write the "NotificationSetting" file instead of the default shared preferences.
        preferenceManager.sharedPreferencesName = "NotificationSetting"
        setPreferencesFromResource(R.xml.notification_preference, rootKey)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(pageName)
    }

    /**
     * For a switch, this runs after the click has already toggled it, so isChecked holds the new
     * state. For the list preferences, the click comes before any choice is made in the dialog.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            "setNotificationDefaults" -> {
                (preference as ListPreference).value
                sendServiceActions()
            }
            "setNotificationActions" -> {
                preference as MultiSelectListPreference
                MobclickAgent.onEvent(
                    context, "um_event_set_notification_actions",
                    HashMap<String, String>().also {
                        // Logs the stored set as its string form, such as "[a, b]". A new choice
                        // is not in it yet; the change listener in onViewCreated handles that.
                        it["type"] = preference.values.toString()
                    }
                )
            }
            "scEnableNoNotice" -> {
                preference as SwitchPreferenceCompat
                val enable = preference.isChecked.toString()
                MobclickAgent.onEvent(
                    requireContext(), "um_event_noti_enable_no_notice",
                    HashMap<String, String>().also {
                        it["enable"] = enable
                    }
                )
                sendServiceActions()
            }
            "scHideNotiWhenVertical" -> {
                preference as SwitchPreferenceCompat
                val enable = preference.isChecked.toString()
                MobclickAgent.onEvent(
                    requireContext(), "um_event_noti_hide_noti_when_vertical",
                    HashMap<String, String>().also {
                        it["enable"] = enable
                    }
                )
                // Checked hides the notification at once and unchecked shows it again. No config
                // update is sent for this switch.
                if (preference.isChecked) {
                    NotificationService.sendBroadcastAction(
                        requireContext(), "com.pelmevex.oneplus.nh.action.service.noti.hide"
                    )
                } else {
                    NotificationService.sendBroadcastAction(
                        requireContext(), "com.pelmevex.oneplus.nh.action.service.noti.show"
                    )
                }
            }
        }
        // Every key, including the ones handled above, still goes through the superclass.
        return super.onPreferenceTreeClick(preference)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(pageName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener runs before the new value is stored and returns true so the change is
        // kept. The ?.apply skips a key that is missing from the XML.
        preferenceManager.findPreference<ColorPreferenceCompat>("notiActionColor")?.apply {
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ ->
                sendServiceActions()
                true
            }
        }
        preferenceManager.findPreference<MultiSelectListPreference>("setNotificationActions")?.apply {
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ ->
                sendServiceActions()
                true
            }
        }
        preferenceManager.findPreference<ListPreference>("setNotificationDefaults")?.apply {
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ ->
                sendServiceActions()
                true
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Gives code outside the fragment the same update-then-show broadcasts, given a fragment
         * instance.
         */
        fun refresh(fragment: NotificationSettingFragment) = fragment.sendServiceActions()
    }
}
