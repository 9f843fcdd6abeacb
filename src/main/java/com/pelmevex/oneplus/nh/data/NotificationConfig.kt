/*
 * Keeps notification settings as preference-backed fields with defaults, under the store name
 * NotificationSetting.
 */
package com.pelmevex.oneplus.nh.data

import com.pelmevex.easyconfig.config.Config
import com.pelmevex.oneplus.nh.R

object NotificationConfig: Config() {
    override val spName: String get() = "NotificationSetting"

    override val isEncode: Boolean get() = true


    var scHideNotiWhenVertical by delegate.boolean(false)

    /**
     * The default is a color resource id, not a resolved color value.
     */
    var notiActionColor by delegate.int(R.color.purple_700)

    /**
     * Holds a DefaultsEnum name as text, starting at DEFAULT_NONE.
     */
    var setNotificationDefaults:String? by delegate.string(DefaultsEnum.DEFAULT_NONE.name)

    var scEnableNoNotice by delegate.boolean(false)

    /**
     * Starts with four action labels.
     */
    var setNotificationActions by delegate.setString(mutableSetOf("QQ", "WX", "TIM", "Cancel"))

    var scEnableClickCancel by delegate.boolean(false)

    var scEnableNoNoticeTitle by delegate.boolean(false)

}
