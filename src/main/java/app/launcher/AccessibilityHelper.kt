/*
 * Tracks this app's accessibility service. The running instance is held in a field, swipe labels
 * are paired with global action codes, and the enabled check reads the system's secure setting
 * instead of asking the service.
 */
package app.launcher

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import com.pelmevex.oneplus.nh.service.AccessibilityServices

object AccessibilityHelper {
    /**
     * The running AccessibilityServices; null while it is not running.
     */
    var service: AccessibilityService? = null

    /**
     * Actions a ball swipe can run, by label. The values are AccessibilityService global actions,
     * so 0, AppInfo's default accessibilityType, matches none.
     */
    val keyMappings = listOf(
        "返回" to AccessibilityService.GLOBAL_ACTION_BACK,
        "主页" to AccessibilityService.GLOBAL_ACTION_HOME,
        "最近任务" to AccessibilityService.GLOBAL_ACTION_RECENTS,
        "通知栏" to AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS,
        "快捷设置" to AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS,
        "电源菜单" to AccessibilityService.GLOBAL_ACTION_POWER_DIALOG,
        "分屏" to AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN,
        "锁屏" to AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN,
        "截屏" to AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT
    )

    /**
     * True when the system lists this app's accessibility service as enabled.
     */
    fun isAccessibilityEnabled(context: Context): Boolean {
        // The setting is null when no service has ever been enabled, and that counts as not
        // enabled.
        val enabled = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false
        val own = ComponentName(context, AccessibilityServices::class.java)
        // Entries are colon-separated flattened component names. Comparing parsed ComponentNames
        // matches both the short and the full class form, and a malformed entry parses to null,
        // which never equals own.
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == own }
    }
}
