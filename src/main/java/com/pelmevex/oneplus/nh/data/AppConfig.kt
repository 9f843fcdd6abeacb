/*
 * Settings object whose properties are delegated to the Config base, stored under "AppConfig" with
 * isEncode on. Each property reads its declared default until assigned, for example windowLeft
 * reads 100.
 */
package com.pelmevex.oneplus.nh.data

import com.pelmevex.easyconfig.config.Config

object AppConfig : Config() {
    override val isEncode: Boolean
        get() = true
    override val spName: String
        get() = "AppConfig"

    val theme_follow_system by delegate.boolean(true)

    var theme_dark_mode by delegate.boolean(false)


    var windowLeft by delegate.int(100)
    var windowsTop by delegate.int(500)
    var windowsWidth by delegate.int(500)
    var windowsHeight by delegate.int(1080)


}
