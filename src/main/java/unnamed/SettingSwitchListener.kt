/*
 * Makes a settings switch exclusive with one partner switch. Turning it on logs the value under
 * the fragment's page name and unchecks linkedSwitch when that is checked. Kinds 0 and 1 run the
 * same steps, and any other kind throws NullPointerException.
 */
package unnamed

import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import app.common.util.AppUtils
import com.pelmevex.oneplus.nh.fragment.SettingFragment

/**
 * With a null linkedSwitch the listener only logs.
 */
class SettingSwitchListener(private val kind: Int, private val fragment: SettingFragment, private val linkedSwitch: SwitchPreferenceCompat?) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (kind) {
            0 -> {
                val newChecked = newValue as Boolean
                AppUtils.log(fragment, newValue.toString(), fragment.pageName)
                if (null != linkedSwitch) {
                    // Turning the switch off never touches the partner.
                    if (newChecked) {
                        if (linkedSwitch.isChecked) {
                            linkedSwitch.isChecked = false
                        }
                    }
                }
                // The change is always accepted, so the new value is kept.
                return true
            }
            1 -> {
                val newChecked = newValue as Boolean
                AppUtils.log(fragment, newValue.toString(), fragment.pageName)
                if (null != linkedSwitch) {
                    if (newChecked) {
                        if (linkedSwitch.isChecked) {
                            linkedSwitch.isChecked = false
                        }
                    }
                }
                return true
            }
            else -> throw NullPointerException()
        }
    }
}
