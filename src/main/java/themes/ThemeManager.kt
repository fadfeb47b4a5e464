package themes

/**
 * The app's theme state (country theme, day or night appearance) under the name the mission
 * dialogs import: AppGlobals holds it.
 */
typealias ThemeManager = app.core.AppGlobals
