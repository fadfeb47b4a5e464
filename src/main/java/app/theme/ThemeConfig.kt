package app.theme

/**
 * The look of the funny game's views: they take the funny style (fixed dp sizes and the scaled
 * result pictures) when the funny bet page is the one in use (see app.skin.ThemeConfig).
 */
class ThemeConfig private constructor() {

    fun isFunnyStyle(): Boolean = app.skin.ThemeConfig.isFunnyEnabled()

    companion object {
        val instance: ThemeConfig by lazy { ThemeConfig() }
    }
}
