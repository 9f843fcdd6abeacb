/*
 * Declares the encoded preference store named "AppConfig" with two theme flags: follow the system
 * theme (default true) and dark mode (default false).
 */
package com.pelmevex.oneplus.nh.util

import com.pelmevex.easyconfig.config.Config

object AppConfig : Config() {
    override val isEncode: Boolean
        get() = true
    override val spName: String
        get() = "AppConfig"
    /**
     * 跟随系统
     */
    val theme_follow_system by delegate.boolean(true)
    /**
     * 夜间白天模式
     */
    var theme_dark_mode by delegate.boolean(false)
}
