package app.core

import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

/** The app's country theme and appearance, as the screens read them. */
object AppContext {
    /** The country theme code ("ph", "vi", "cn", ...). */
    fun getCountryTheme(): String = AppGlobals.instance.countryTheme

    /** The current appearance (day or night). */
    fun getAppearanceStyle(): AppearanceStyle = AppGlobals.instance.getAppearanceStyle()
}
