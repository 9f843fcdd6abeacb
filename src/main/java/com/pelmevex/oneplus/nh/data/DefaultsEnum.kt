/*
 * Lists the notification default choices. NotificationConfig stores the chosen entry's name as
 * text.
 */
package com.pelmevex.oneplus.nh.data

enum class DefaultsEnum {
    DEFAULT_VIBRATE,
    DEFAULT_SOUND,
    DEFAULT_LIGHTS,
    DEFAULT_NONE
}
