package theme

/** Whether the funny game's bet items take the funny skin (the funny bet page is the one in use). */
object ThemeConfig {

    fun isFunnySkin(): Boolean = app.skin.ThemeConfig.isFunnyEnabled()
}
