/*
 * Holds floating window and side bar settings as preference-backed fields with defaults. Every
 * switch starts off except direct add. The seek bars for size, transparency and touch area default
 * to 70, 5 and 10.
 */
package com.pelmevex.oneplus.nh.data

import com.pelmevex.easyconfig.config.Config

object FloatViewConfig : Config() {
    override val spName: String get() = "FloatView"

    override val isEncode: Boolean get() = true

    //拖动后放置边缘 还是随意放置
    var scEnableFreeDrag by delegate.boolean(false)

    //使用悬浮窗
    var scEnableFloatWindows by delegate.boolean(false)

    //仅展示悬浮窗如果是在横屏
    var scOnlyShowFloatWindowsOrientationLandscape by delegate.boolean(false)

    //启用小横条，默认是关闭的
    var scEnableSmallBar by delegate.boolean(false)

    //悬浮窗大小
    var seekBar_float_windows_size by delegate.int(70)

    //悬浮窗透明度
    var seekBar_float_windows_alpha by delegate.int(5)

    //侧边栏触摸区域
    var seekBar_side_bar_touch_area by delegate.int(10)

    //单列显示
    var scEnableSingleColumn by delegate.boolean(false)

    //启用直加默认是打开的
    var scEnableDirectAdd by delegate.boolean(true)

}
