/*
 * Declares a concrete settings type with no members, derived from SettingsBase.
 */
package app.settings.model

class DesktopSettings : SettingsBase()
