/*
 * Keeps two switches on the float settings page from both being on. Turning this switch on logs
 * the value under the fragment's page name and unchecks linkedSwitch if it was checked. Both kinds
 * take the same path, and any other kind throws NullPointerException.
 */
package unnamed

import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import app.common.util.AppUtils
import com.pelmevex.oneplus.nh.fragment.FloatSettingFragment

/**
 * linkedSwitch may be null, in which case only the log happens.
 */
class FloatSettingSwitchListener(private val kind: Int, private val fragment: FloatSettingFragment, private val linkedSwitch: SwitchPreferenceCompat?) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (kind) {
            0 -> {
                val newChecked = newValue as Boolean
                AppUtils.log(fragment, newValue.toString(), fragment.pageName)
                if (null != linkedSwitch) {
                    // Only switching on clears the partner; switching off leaves it as it is, so
                    // both may be off together.
                    if (newChecked) {
                        if (linkedSwitch.isChecked) {
                            linkedSwitch.isChecked = false
                        }
                    }
                }
                // True lets the preference keep the new value.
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
