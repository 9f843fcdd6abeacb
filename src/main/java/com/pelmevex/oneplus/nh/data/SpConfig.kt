/*
 * Declares the settings as properties of one singleton object. Each property reads and writes
 * through a string or boolean delegate from the base Config and falls back to the default given
 * here.
 */
package com.pelmevex.oneplus.nh.data

import com.pelmevex.easyconfig.config.Config

object SpConfig : Config() {
    override val spName: String
        get() = "default"
    override val isEncode: Boolean
        get() = true

    /**
     * This value is kept as a string, so callers must parse it before using it as a number.
     */
    var adTime by delegate.string("1580956581")
    var scCloseAd by delegate.boolean(false)
    var showAd by delegate.boolean(true)
    var showTips by delegate.boolean(true)
    var showTips_41 by delegate.boolean(true)

    /**
     * There is one string setting per direction.
     */
    var float_left by delegate.string("com.tencent.mm")
    var float_right by delegate.string("com.tencent.mobileqq")
    var float_up by delegate.string("com.coolapk.market")
    var float_down by delegate.string("")

    var scEnableDifferentiateLandscape by delegate.boolean(false) // 区分手机横屏和Pad横屏
    var scEnableBootSelfStartUp by delegate.boolean(false) // 支持自启动
    var scEnableHideMultiTask by delegate.boolean(false) // 最近任务是否显示
    var scEnableAutoRotate by delegate.boolean(false) // 支持横竖屏切换

}
