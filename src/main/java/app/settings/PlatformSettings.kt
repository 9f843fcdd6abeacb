/*
 * Gives subclasses a key-value Settings store, created on first access of settings.
 */
package app.settings

import app.settings.model.DesktopSettings
import com.russhwolf.settings.Settings

abstract class PlatformSettings {
    val settings: Settings by lazy { Settings() }

    companion object {
        init {
            // Reads the sun.desktop system property; every branch yields DesktopSettings.
            val platform = System.getProperties().getProperty("sun.desktop")
            when (platform) {
                "windows" -> DesktopSettings::class
                else -> DesktopSettings::class
            }
        }
    }
}
