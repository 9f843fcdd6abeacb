/*
 * Tests the preference-backed config objects. Each config reads and writes the SharedPreferences
 * file named by its spName, and prefs opens that same file so the tests can check or plant raw
 * values. The tests show four things. Defaults are returned without being written. Strings are
 * stored encoded but read back plain. Values put under the delegates' keys are read through them.
 * The app list keeps one entry per package and falls back to empty when the stored text is
 * unreadable.
 */
package com.pelmevex.oneplus.nh

import android.content.Context
import com.pelmevex.oneplus.nh.data.AppInfo
import com.pelmevex.oneplus.nh.data.AppListConfig
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.data.NotificationConfig
import com.pelmevex.oneplus.nh.data.SelectAppList
import com.pelmevex.oneplus.nh.data.SpConfig
import com.pelmevex.easyconfig.config.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun delegatesReadTheirDefaultsUntilWritten() {
        assertEquals(70, FloatViewConfig.seekBar_float_windows_size)
        assertTrue(FloatViewConfig.scEnableDirectAdd)
        assertEquals(setOf("QQ", "WX", "TIM", "Cancel"), NotificationConfig.setNotificationActions)
        assertEquals("com.tencent.mm", SpConfig.float_left)
        // Reading the defaults must not store them; the FloatView file stays empty.
        assertTrue(prefs("FloatView").all.isEmpty())
    }

    @Test
    fun stringsAreStoredEncodedAndReadBackPlain() {
        SpConfig.float_left = "com.example.app"
        val stored = prefs("default").getString("float_left", null)!!
        // The raw stored text does not contain the plain value, yet the delegate returns it
        // decoded.
        assertFalse(stored.contains("example"))
        assertEquals("com.example.app", SpConfig.float_left)
    }

    @Test
    fun valuesWrittenByASettingsScreenAreRead() {
        // Raw keys match the property names, just as a settings screen would write them.
        prefs("FloatView").edit().putInt("seekBar_float_windows_size", 120).putBoolean("scEnableDirectAdd", false).apply()
        prefs("NotificationSetting").edit().putStringSet("setNotificationActions", setOf("WX")).putInt("notiActionColor", 0x00FF00).apply()
        assertEquals(120, FloatViewConfig.seekBar_float_windows_size)
        assertFalse(FloatViewConfig.scEnableDirectAdd)
        assertEquals(setOf("WX"), NotificationConfig.setNotificationActions)
        assertEquals(0x00FF00, NotificationConfig.notiActionColor)
    }

    @Test
    fun aConfigWithStoredNameAndFlagUsesItsFile() {
        val config = object : Config() {
            override val spName = "stored"
            override val isEncode = false
            // With isEncode false, the value lands in the "stored" file under the property name,
            // so a plain getBoolean sees it.
            var flag by boolean_(0)
        }
        config.flag = true
        assertTrue(prefs("stored").getBoolean("flag", false))
    }

    @Test
    fun appListKeepsOneEntryPerPackage() {
        AppListConfig.put(AppInfo(name = "A", packageName = "a"))
        // A second put with the same package is ignored, so the first entry's name stays.
        AppListConfig.put(AppInfo(name = "A again", packageName = "a"))
        AppListConfig.put(AppInfo(name = "B", packageName = "b"))
        assertEquals(listOf("A", "B"), AppListConfig.appListConfig.list.map { it.name })
        // Duplicates are planted directly. Removing by package drops every entry with that
        // package, not only the first.
        AppListConfig.appListConfig = SelectAppList(mutableListOf(AppInfo(packageName = "a"), AppInfo(packageName = "b"), AppInfo(packageName = "a")))
        AppListConfig.remove(AppInfo(packageName = "a"))
        assertEquals(listOf("b"), AppListConfig.appListConfig.list.map { it.packageName })
    }

    @Test
    fun unreadableAppListAndUnsetSlotsFallBack() {
        // Text that is not JSON reads as an empty list instead of throwing. Unset slots read as
        // four entries with empty package names.
        AppListConfig.appList = "not json"
        assertTrue(AppListConfig.appListConfig.list.isEmpty())
        assertEquals(List(4) { "" }, AppListConfig.appSingleConfig.map { it.packageName })
    }
}
