/*
 * Data class describing one app, with its name, package, icon and flags. It also implements
 * PinyinInfo, whose fields start as '#', empty strings and zero.
 */
package com.pelmevex.oneplus.nh.data

import android.graphics.drawable.Drawable
import app.feature.base.core.pinyin.model.PinyinInfo

/**
 * App信息实体类
 */
data class AppInfo(
    var name: String? = null,
    var packageName: String? = null,
    var icon: Drawable? = null,
    var drawablePath: String? = null,
    var isUser: Boolean = false,
    var isMultiple: Boolean = false,  //是否多开，默认为false
    var isAccessibility: Boolean = false,  //是否无障碍，默认为false
    var accessibilityType: Int = 0,
    override var firstChar: Char = '#', override var firstChars: String = "", override var pinyins: String = "", override var pinyinsTotalLength: Int = 0


) : PinyinInfo {
    /**
     * Gives PinyinInfo the app name, or a fixed Chinese placeholder when name is null, so the
     * result is never null.
     */
    override fun zh(): String {
        return name ?: "名字丢了"
    }
}
