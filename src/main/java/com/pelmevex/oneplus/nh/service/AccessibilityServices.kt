/*
 * Keeps the shared AccessibilityHelper.service slot pointing at the running accessibility service
 * so other code can reach it, and clears that slot when the service is destroyed. Events and
 * interrupts are ignored, so the service only logs its lifecycle.
 */
package com.pelmevex.oneplus.nh.service

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import app.launcher.AccessibilityHelper
import com.pelmevex.updatelibrary.util.log

/**
 * @Describe 可访问服务
 */
class AccessibilityServices : AccessibilityService() {
    override fun onCreate() {
        super.onCreate()
        // onCreate keeps an existing reference, while onStartCommand below always overwrites it
        // with this instance.
        if (AccessibilityHelper.service == null) {
            AccessibilityHelper.service = this
        }
        log("onCreate", logTag)
    }

    override fun onDestroy() {
        super.onDestroy()
        log("onDestroy", logTag)
        AccessibilityHelper.service = null
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
    }

    override fun onInterrupt() {
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        log("onStartCommand", logTag)
        val extras = intent.extras
        extras?.getInt("type")
        AccessibilityHelper.service = this
        return super.onStartCommand(intent, flags, startId)
    }

    private val logTag = "AccessibilityServices"
}
