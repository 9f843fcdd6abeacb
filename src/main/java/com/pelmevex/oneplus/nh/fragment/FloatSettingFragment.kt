/*
 * Shows the floating-window settings as a preference screen stored in the "FloatView"
 * shared-preferences file. onViewCreated attaches change listeners to switches and sliders once
 * the preferences exist. onPreferenceTreeClick then reacts to clicks: it logs an analytics event
 * with the switch's state, then broadcasts an action through NotificationService or adjusts the
 * function view directly. Turning the window on needs overlay permission. onActivityResult
 * re-checks that permission for request code 1, starts the window and ticks the switch. onResume
 * and onPause bracket the page for analytics using pageName.
 */
package com.pelmevex.oneplus.nh.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.manager.WindowsHelper
import com.pelmevex.oneplus.nh.service.NotificationService
import com.umeng.analytics.MobclickAgent

import com.pelmevex.easyconfig.showToast

import app.ui.listener.FloatSettingChangeListener

import unnamed.FloatSettingSwitchListener
import unnamed.FloatViewListener

class FloatSettingFragment : PreferenceFragmentCompat() {
    val pageName = "FloatSettingFragment"
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must be set before setPreferencesFromResource so the inflated preferences read and write
        // "FloatView" instead of the default preferences file.
        preferenceManager.sharedPreferencesName = "FloatView"
        setPreferencesFromResource(R.xml.float_setting, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scEnableFloatWindows: SwitchPreferenceCompat? =
            preferenceManager.findPreference("scEnableFloatWindows")
        // findPreference returns null if the XML has no such key, so every listener assignment
        // here is null-safe and is simply skipped in that case.
        scEnableFloatWindows?.onPreferenceChangeListener = FloatSettingChangeListener(this)
        val scEnableSmallBar: SwitchPreferenceCompat? =
            preferenceManager.findPreference("scEnableSmallBar")
        val scEnableFreeDrag: SwitchPreferenceCompat? =
            preferenceManager.findPreference("scEnableFreeDrag")
        // The small-bar and free-drag switches are paired: each listener is built with a different
        // index and is handed the other switch.
        scEnableSmallBar?.onPreferenceChangeListener = FloatSettingSwitchListener(0,this,scEnableFreeDrag)
        scEnableFreeDrag?.onPreferenceChangeListener = FloatSettingSwitchListener(1,this,scEnableSmallBar)
        val seekBarFloatWindowsAlpha: SeekBarPreference? =
            preferenceManager.findPreference("seekBar_float_windows_alpha")
        // These listeners are shared objects from FloatViewListener, not per-fragment instances.
        seekBarFloatWindowsAlpha?.onPreferenceChangeListener = FloatViewListener.alphaListener
        val seekBarFloatWindowsSize: SeekBarPreference? =
            preferenceManager.findPreference("seekBar_float_windows_size")
        seekBarFloatWindowsSize?.onPreferenceChangeListener = FloatViewListener.sizeListener
        val seekBarSideBarTouchArea: SeekBarPreference? =
            preferenceManager.findPreference("seekBar_side_bar_touch_area")
        seekBarSideBarTouchArea?.onPreferenceChangeListener = FloatViewListener.sideBarListener
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(pageName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(pageName)
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Preferences without a key skip all handling below and go straight to the default
        // behaviour.
        val key = preference.key ?: return super.onPreferenceTreeClick(preference)
        // A switch has already toggled by the time this runs, so isChecked is the new state the
        // user just chose.
        when (key) {
            "scEnableFloatWindows" -> {
                val scEnableFloatWindows = preference as SwitchPreferenceCompat
                // Sends the event name with a one-entry map, e.g. {"enable" -> "true"} when the
                // switch was just turned on.
                logEvent(
                    "um_event_enable_float_windows",
                    scEnableFloatWindows.isChecked.toString()
                )
                if (scEnableFloatWindows.isChecked) {
                    // Without overlay permission the service is not told to start; the permission
                    // dialog is shown instead.
                    if (WindowsHelper.canDrawOverlays(requireContext())) {
                        showToast("已开启显示悬浮窗功能")
                        sendServiceAction("com.pelmevex.oneplus.nh.action_service_float_window_start")
                    } else {
                        WindowsHelper.showOverlayPermissionDialog(this)
                    }
                } else {
                    showToast("已关闭显示悬浮窗功能")
                    sendServiceAction("com.pelmevex.oneplus.nh.action_service_float_window_close")
                }
            }
            "scEnableDirectAdd" -> {
                val scEnableDirectAdd = preference as SwitchPreferenceCompat
                logEvent(
                    "um_event_enable_direct_add",
                    scEnableDirectAdd.isChecked.toString()
                )
                // 初始化功能view
                WindowsHelper.initFunctionView()
            }
            "scEnableSingleColumn" -> {
                val checked = (preference as CheckBoxPreference).isChecked
                // Reaches into WindowsHelper's existing function view, so that view must already
                // be created and hold a RecyclerView with a GridLayoutManager, or the cast throws.
                val recycleView = WindowsHelper.mFunctionView.findViewById<RecyclerView>(R.id.container)
                val gridLayoutManager: GridLayoutManager =
                    recycleView.layoutManager as GridLayoutManager
                // Span count is 1 when FloatViewConfig.scEnableSingleColumn is set and 2
                // otherwise.
                gridLayoutManager.setSpanCount(if (FloatViewConfig.scEnableSingleColumn) 1 else 2)
                val adapter: RecyclerView.Adapter<*>? =
                    WindowsHelper.mFunctionView.findViewById<RecyclerView>(R.id.container).adapter
                // Rebinding every item makes the list re-lay out with the new span count at once.
                adapter?.notifyDataSetChanged()
            }
            "scEnableSmallBar" -> {
                val scEnableSmallBar = preference as SwitchPreferenceCompat
                logEvent(
                    "um_event_enable_small_bar",
                    scEnableSmallBar.isChecked.toString()
                )
                // No broadcast is sent for this switch; the toast asks the user to restart the
                // window so the change applies.
                showToast("为保证设置生效,请重新启用悬浮窗")
            }
            "scEnableFreeDrag" -> {
                val scEnableFreeDrag = preference as SwitchPreferenceCompat
                logEvent(
                    "um_event_enable_free_drag",
                    scEnableFreeDrag.isChecked.toString()
                )
                // Free drag and landscape-only both take effect by asking the service to refresh
                // the window's status rather than restarting it.
                sendServiceAction("com.pelmevex.oneplus.nh.action_service_float_window_update_status")
            }
            "scOnlyShowFloatWindowsOrientationLandscape" -> {
                val scOnlyShowFloatWindowsOrientationLandscape =
                    preference as SwitchPreferenceCompat
                logEvent(
                    "um_event_only_show_float_windows_orientation_landscape",
                    scOnlyShowFloatWindowsOrientationLandscape.isChecked.toString()
                )
                sendServiceAction("com.pelmevex.oneplus.nh.action_service_float_window_update_status")
            }
            else -> {
            }
        }
        // Always falls through to the default handling after the work above, and returns whatever
        // the superclass decides.
        return super.onPreferenceTreeClick(preference)
    }

    /**
     * Every logged event carries its state under the single key "enable", as the string form of a
     * Boolean.
     */
    private fun logEvent(name: String, status: String) {
        val map = HashMap<String, String>()
        map["enable"] = status
        MobclickAgent.onEvent(requireContext(), name, map)
    }

    /**
     * All service commands go out as broadcasts through NotificationService using the current
     * context, so this needs the fragment to be attached.
     */
    private fun sendServiceAction(action: String) {
        NotificationService.sendBroadcastAction(requireContext(), action)
    }

    /**
     * Only request code 1 is handled. If permission is now granted, the window is started and the
     * switch set to checked; if not, only a toast is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (WindowsHelper.canDrawOverlays(requireContext())) {
                sendServiceAction("com.pelmevex.oneplus.nh.action_service_float_window_start")
                val scEnableFloatWindows: SwitchPreferenceCompat? =
                    preferenceManager.findPreference("scEnableFloatWindows")
                // Setting isChecked directly persists the value but does not call the switch's
                // FloatSettingChangeListener, which only runs on user clicks.
                scEnableFloatWindows?.isChecked = true
                showToast("权限开启成功,请享用吧~")
            } else {
                showToast("悬浮窗权限未成功开启")
            }
        }
    }


}
