/*
 * Handles changes on the main settings page. Kind 0 reports a new action color and refreshes
 * notifications. Kind 1 accepts the overlay switch only when the app may draw overlays. Kind 2
 * logs a changed string set and sends notification updates.
 */
package unnamed

import android.provider.Settings
import androidx.preference.Preference
import app.common.util.AppUtils
import com.pelmevex.oneplus.nh.fragment.SettingFragment
import com.pelmevex.oneplus.nh.manager.WindowsHelper
import com.umeng.analytics.MobclickAgent

class SettingFragmentListener(private val kind: Int, private val fragment: SettingFragment) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (kind) {
            0 -> {
                if ("notiActionColor" == preference.key) {
                    // toHexString gives the color's raw bits, so 0xFF000000 becomes "ff000000".
                    val newColor = Integer.toHexString(newValue as Int)
                    AppUtils.log(fragment, "New default color is: #$newColor", fragment.pageName)
                    val params = HashMap<String, String>()
                    params["color"] = newColor
                    MobclickAgent.onEvent(fragment.context, "um_event_noti_action_color", params)
                }
                // Called for any key given to this listener, after the optional report.
                SettingFragment.refreshNotifications(fragment)
                return true
            }
            1 -> {
                // The cast only checks the type; the value itself is not used.
                newValue as Boolean
                // Without overlay permission the change is refused and the permission is requested
                if (!Settings.canDrawOverlays(fragment.requireContext())) {
                    WindowsHelper.showOverlayPermissionDialog(fragment)
                    // Returning false makes the preference drop the change, so the switch keeps
                    // its old state.
                    return false
                }
                return true
            }
            2 -> {
                newValue as Set<String>
                AppUtils.log(fragment, newValue.toString(), fragment.pageName)
                fragment.sendNotificationUpdates()
                return true
            }
            else -> throw NullPointerException()
        }
    }
}
