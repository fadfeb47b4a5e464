// Stand-in for Android-skin-support's SkinCompatManager as the code names it here (getInstance,
// restoreDefaultTheme): hands on to the skin manager stand-in v00.b_2; restoring the default theme
// drops the loaded skin so the app's own resources show again.
package theme

import v00.b_2

class ThemeManager private constructor() {

    fun restoreDefault() {
        b_2.getInstance()?.loadSkin("", -1)
    }

    companion object {
        private val instance = ThemeManager()

        @JvmStatic
        fun getInstance(): ThemeManager = instance
    }
}
