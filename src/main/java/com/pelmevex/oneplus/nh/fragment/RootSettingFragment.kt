/*
 * Shows the root settings screen and wires its five buttons to navigation. Each button gets one of
 * the shared NavClickListener instances. The listener's index picks a navigation action id and
 * posts it on the "nav" channel from AppUtils.
 */
package com.pelmevex.oneplus.nh.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.pelmevex.oneplus.nh.R

import app.common.util.AppUtils

class RootSettingFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setting_root, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_float)
            .setOnClickListener(NavClickListener.navFloat)
        // btn_ is wired to the main settings action.
        view.findViewById<Button>(R.id.btn_)
            .setOnClickListener(NavClickListener.navMain)
        view.findViewById<Button>(R.id.btn_app)
            .setOnClickListener(NavClickListener.navApp)
        view.findViewById<Button>(R.id.btn_notification)
            .setOnClickListener(NavClickListener.navNotification)
        view.findViewById<Button>(R.id.btn_float_location)
            .setOnClickListener(NavClickListener.navFloatLocation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A listener holds only its index, so one instance per destination can be shared by any number
     * of buttons.
     */
    class NavClickListener(private val index: Int) : View.OnClickListener {
        companion object {
            /**
             * Indices 0 to 4 match the cases in onClick: float, main, app, notification and float
             * location.
             */
            val navFloat = NavClickListener(0)
            val navMain = NavClickListener(1)
            val navApp = NavClickListener(2)
            val navNotification = NavClickListener(3)
            val navFloatLocation = NavClickListener(4)
        }

        // Posts the navigation action id on the "nav" channel without delay
        override fun onClick(v: View) {
            // Example: navNotification has index 3, so a click posts the id of
            // action_nav_setting_root_to_nav_setting_notification. Any index outside 0 to 4 throws
            // NullPointerException before anything is posted.
            AppUtils.getChannel("nav", Any::class.java).postDelay(when (index) {
                0 -> R.id.action_nav_setting_root_to_nav_setting_float
                1 -> R.id.action_nav_setting_root_to_nav_setting_main
                2 -> R.id.action_nav_setting_root_to_nav_setting_app
                3 -> R.id.action_nav_setting_root_to_nav_setting_notification
                4 -> R.id.action_nav_setting_root_to_nav_setting_float_location
                else -> throw NullPointerException()
            }, 0L)
        }
    }
}
