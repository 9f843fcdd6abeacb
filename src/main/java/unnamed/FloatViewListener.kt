/*
 * Reacts to float view preference changes. Kinds 0 and 1 post the new alpha or size on an event
 * channel and redraw the default view. Kind 2 resizes the side bar's touch area. The companion
 * holds one shared instance per kind, and all state they touch lives in WindowsHelper and
 * FloatViewConfig.
 */
package unnamed

import androidx.preference.Preference
import app.common.util.AppUtils
import app.floatball.listener.ClearBackgroundRunnable
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.manager.WindowsHelper

class FloatViewListener(private val kind: Int) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (kind) {
            0 -> {
                val alpha = 0.1f * (newValue as Int)
                // Posted with zero delay before the view update and carrying the scaled alpha, so
                // progress 4 sends 0.4f.
                AppUtils.eventChannel("messageevent_config_float_view_alpha", Any::class.java).postDelay(alpha, 0L)
                WindowsHelper.updateDefaultView(alpha, FloatViewConfig.seekBar_float_windows_size)
                return true
            }
            1 -> {
                val progress = newValue as Int
                // The size event carries the raw progress, not a scaled value.
                AppUtils.eventChannel("messageevent_config_float_view_size", Any::class.java).postDelay(progress, 0L)
                WindowsHelper.updateDefaultView(0.1f * FloatViewConfig.seekBar_float_windows_alpha, progress)
                return true
            }
            2 -> {
                // Stored first because the padding below is computed from it.
                WindowsHelper.mSideBarTouchArea = newValue as Int
                WindowsHelper.mSideBarView.setBackgroundColor(WindowsHelper.mContext.resources.getColor(R.color.transparent, null))
                // A window at or right of the display's middle gets its touch padding on the left,
                // otherwise on the right; top and bottom get a fifth, so an area of 50 gives 10.
                if (WindowsHelper.mLayoutParams.x >= WindowsHelper.mDisplaySize.x/2) {
                    WindowsHelper.mSideBarView.setPadding(WindowsHelper.mSideBarTouchArea, WindowsHelper.mSideBarTouchArea/5, 0, WindowsHelper.mSideBarTouchArea/5)
                } else {
                    WindowsHelper.mSideBarView.setPadding(0, WindowsHelper.mSideBarTouchArea/5, WindowsHelper.mSideBarTouchArea, WindowsHelper.mSideBarTouchArea/5)
                }
                // The background was made transparent above; ClearBackgroundRunnable is posted to
                // run 500 ms later.
                WindowsHelper.mSideBarView.postDelayed(ClearBackgroundRunnable, 500)
                return true
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        val alphaListener = FloatViewListener(0)
        val sizeListener = FloatViewListener(1)
        val sideBarListener = FloatViewListener(2)
    }
}
