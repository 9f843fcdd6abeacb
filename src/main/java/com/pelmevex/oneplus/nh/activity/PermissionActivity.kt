/*
 * Shows one row per permission the app uses. Each row's button gets a PermissionClickListener with
 * its own index, from 0 to 5. Every onResume re-reads each grant and sets the button label to
 * enabledText or disabledText, so the labels catch up after the user changes a grant on another
 * screen and comes back.
 */
package com.pelmevex.oneplus.nh.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.manager.WindowsHelper
import com.pelmevex.oneplus.nh.service.NotificationMonitorService
import app.launcher.AccessibilityHelper
import unnamed.PermissionClickListener

class PermissionActivity : BaseActivity() {
    /**
     * These are the only two labels. Every check in onResume picks one of them for its button.
     */
    private val enabledText = "已开启"
    private val disabledText = "开启"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)


        // All six buttons share one listener type and differ only by index, so changing an index
        // changes which row maps to which action.
        findViewById<TextView>(R.id.tv_float_view_btn).setOnClickListener(
                PermissionClickListener(0, this))

        findViewById<TextView>(R.id.tv_location_btn).setOnClickListener(
                PermissionClickListener(1, this))

        findViewById<TextView>(R.id.tv_storage_btn).setOnClickListener(
                PermissionClickListener(2, this))

        findViewById<TextView>(R.id.tv_notice_btn).setOnClickListener(
                PermissionClickListener(3, this))

        findViewById<TextView>(R.id.tv_system_setting_btn).setOnClickListener(
                PermissionClickListener(4, this))

        findViewById<TextView>(R.id.tv_accessibility_btn).setOnClickListener(
                PermissionClickListener(5, this))
    }

    override fun onResume() {
        super.onResume()

        checkSelfPermission(Manifest.permission.READ_PHONE_STATE)


        //悬浮窗权限
        findViewById<TextView>(R.id.tv_float_view_btn).let {
            // Drawing over other apps is a special permission that checkSelfPermission does not
            // report, so it is checked through WindowsHelper.
            if (WindowsHelper.canDrawOverlays(this@PermissionActivity))
                it.text = enabledText
            else it.text = disabledText
        }

        //位置权限
        findViewById<TextView>(R.id.tv_location_btn).let {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                it.text = enabledText
            } else it.text = disabledText
        }


        findViewById<TextView>(R.id.tv_storage_btn).let {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                it.text = enabledText
            } else it.text = disabledText
        }

        // This sets the storage button's label a second time. Because this check runs last, the
        // text shown depends only on READ_EXTERNAL_STORAGE.
        findViewById<TextView>(R.id.tv_storage_btn).let {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                it.text = enabledText
            } else it.text = disabledText
        }


        //通知
        findViewById<TextView>(R.id.tv_notice_btn).let {
            // Notification access is read from a static flag on the listener service, not from a
            // permission check. The row shows enabled only while that flag reports connected.
            if (NotificationMonitorService.connected) {
                it.text = enabledText
            } else it.text = disabledText
        }

        //系统设置
        findViewById<TextView>(R.id.tv_system_setting_btn).let {
            // WRITE_SETTINGS is a special permission, and this is the call that reports whether it
            // is granted.
            if (Settings.System.canWrite(this@PermissionActivity)) {
                it.text = enabledText
            } else it.text = disabledText
        }

        //无障碍
        findViewById<TextView>(R.id.tv_accessibility_btn).let {
            // Accessibility state comes from AccessibilityHelper rather than a runtime permission
            // check.
            if (AccessibilityHelper.isAccessibilityEnabled(this@PermissionActivity)) {
                it.text = enabledText
            } else it.text = disabledText
        }


    }

}
