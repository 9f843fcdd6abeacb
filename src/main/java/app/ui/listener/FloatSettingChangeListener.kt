package app.ui.listener

import androidx.preference.Preference
import com.pelmevex.oneplus.nh.fragment.FloatSettingFragment
import com.pelmevex.oneplus.nh.manager.WindowsHelper

class FloatSettingChangeListener(private val fragment: FloatSettingFragment) :
    Preference.OnPreferenceChangeListener {
    /**
     * Turning it on without overlay permission is rejected, so the preference keeps its old value,
     * and the permission dialog is shown. Turning it off is always accepted.
     */
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        var result = newValue as Boolean
        if (!result || WindowsHelper.canDrawOverlays(fragment.requireContext())) {
            result = true
        } else {
            WindowsHelper.showOverlayPermissionDialog(fragment)
            result = false
        }
        return result
    }

}
