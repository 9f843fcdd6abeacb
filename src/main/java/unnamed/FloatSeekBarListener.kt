/*
 * Applies seek bar changes to the floating window: the new progress becomes one argument of
 * WindowsHelper.updateDefaultView, and the other argument comes from FloatViewConfig.
 */
package unnamed

import androidx.preference.Preference
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.manager.WindowsHelper

class FloatSeekBarListener(private val kind: Int) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (kind) {
            0 -> {
                // Progress is scaled by a tenth, so 7 becomes 0.7f, and the size is the stored
                // config value.
                WindowsHelper.updateDefaultView(0.1f * (newValue as Int), FloatViewConfig.seekBar_float_windows_size)
                return true
            }
            1 -> {
                // Here the new progress is the size, and alpha is rebuilt from the stored config
                // progress the same way.
                WindowsHelper.updateDefaultView(0.1f * FloatViewConfig.seekBar_float_windows_alpha, newValue as Int)
                return true
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        val alphaListener = FloatSeekBarListener(0)
        val sizeListener = FloatSeekBarListener(1)
    }
}
