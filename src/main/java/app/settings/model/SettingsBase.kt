/*
 * Declares an abstract, memberless base type for settings models.
 */
package app.settings.model

abstract class SettingsBase
