/*
 * Defines the app's persisted settings as properties of one Config object, each created by a typed
 * delegate that supplies a default value. Two overrides name the store "default" and set isEncode
 * to true. Callers read and write settings only through these property accessors.
 */
package com.pelmevex.oneplus.nh.util

import com.pelmevex.easyconfig.config.Config
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.DefaultsEnum

object SpConfig : Config() {
    override val isEncode: Boolean
        get() = true

    override val spName: String
        get() = "default"

    var scHideNotiWhenVertical by delegate.boolean(defaultValue = false)
    /**
     * The default is a color resource id, not an ARGB value, so readers must resolve it through
     * Resources before drawing.
     */
    var notiActionColor by delegate.int(defaultValue = R.color.colorRed)

    /**
     * Holds the name of a DefaultsEnum constant as a string, defaulting to DEFAULT_NONE; renaming
     * a constant leaves stored names that match no constant.
     */
    var setNotificationDefaults by delegate.string(defaultValue = DefaultsEnum.DEFAULT_NONE.name)
    var scEnableNoNotice by delegate.boolean(defaultValue = false)
    var scEnableFreeDrag by delegate.boolean(defaultValue = false)
    var scEnableFloatWindows by delegate.boolean(defaultValue = false)
    var scOnlyShowFloatWindowsOrientationLandscape by delegate.boolean(defaultValue = false)
    /**
     * The default set holds the action labels QQ, WX, TIM and Cancel.
     */
    var setNotificationActions by delegate.setString(setOf("QQ", "WX", "TIM", "Cancel"))
    var scEnableSmallBar by delegate.boolean(defaultValue = false)

    var adTime by delegate.string(defaultValue = "1580956581")

    // 是否关闭广告
    var scCloseAd by delegate.boolean(defaultValue = false)

    // 是否显示广告
    var showAd by delegate.boolean(defaultValue = true)

    // 是否显示Tips 提示
    var showTips by delegate.boolean(defaultValue = true)

    // 是否显示Tips 提示
    var showTips_36 by delegate.boolean(true)

    /**
     * Each float direction stores an app package name as a plain string.
     */
    var float_left by delegate.string("com.tencent.mm")
    var float_right by delegate.string("com.tencent.mobileqq")
    var float_up by delegate.string("com.coolapk.market")
    var float_down by delegate.string("")
    var seekBar_float_windows_size by delegate.int(defaultValue = 70)
    var seekBar_float_windows_alpha by delegate.int(defaultValue = 5)

    var scEnableDirectAdd by delegate.boolean(true)
    var scEnableClickCancel by delegate.boolean(false)
    var scEnableDifferentiateLandscape by delegate.boolean(defaultValue = true)
    var scEnableBootSelfStartUp by delegate.boolean(defaultValue = false)
    var scEnableHideMultiTask by delegate.boolean(defaultValue = false)
    var scEnableNoNoticeTitle by delegate.boolean(defaultValue = false)
}
