/*
 * Handles notification setting changes. Kind 0 reports a new action color to the log and analytics
 * and then refreshes the fragment. Kind 1 logs a changed string set and asks the fragment to send
 * service actions.
 */
package unnamed

import androidx.preference.Preference
import app.common.util.AppUtils
import com.pelmevex.oneplus.nh.fragment.NotificationSettingFragment
import com.umeng.analytics.MobclickAgent

class NotificationSettingListener(private val kind: Int, private val fragment: NotificationSettingFragment) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (kind) {
            0 -> {
                if ("notiActionColor" == preference.key) {
                    // Integer.toHexString prints the int's bits, so 0xFF2196F3 becomes "ff2196f3"
                    // with no leading "#".
                    val newColor = Integer.toHexString(newValue as Int)
                    AppUtils.log(fragment, "New default color is: #$newColor", fragment.pageName)
                    val params = HashMap<String, String>()
                    params["color"] = newColor
                    MobclickAgent.onEvent(fragment.context, "um_event_noti_action_color", params)
                }
                // Runs for every key handled by this listener, not only the action color.
                NotificationSettingFragment.refresh(fragment)
                return true
            }
            1 -> {
                // Only the Set type is checked at runtime; any other value throws
                // ClassCastException.
                newValue as Set<String>
                AppUtils.log(fragment, newValue.toString(), fragment.pageName)
                fragment.sendServiceActions()
                return true
            }
            else -> throw NullPointerException()
        }
    }
}
