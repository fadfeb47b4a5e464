package app.config

/**
 * The brand's skin for the navigation bar and the home screen. This base app has no skin of its
 * own: the tabs keep the day/night icons of NavResIds, the home screen keeps its layout's
 * backgrounds, and the colours are the bar's defaults ("#FFFFFF" means "leave the state list").
 */
object ColorConfig {
    /** A configured text colour for a selected tab; "#FFFFFF" keeps the tab's own colours. */
    const val textColor: String = "#FFFFFF"

    private const val customSkin = false

    fun isCustomSkin(): Boolean = customSkin

    fun isStatusBarVisible(): Boolean = true

    /** Background of the status-bar strip, or null to keep the layout's. */
    fun getStatusBarBgRes(): Int? = null

    fun getHomeBgRes(): Int? = null

    fun getTopBarBgRes(): Int? = null

    /** Extra top padding of the home top bar, in dp. */
    fun getTopBarOffset(): Float = 0f

    fun homeIcon(): Int = NavResIds.homeDay

    fun homeSelectedIcon(): Int = NavResIds.homeDay

    fun mineIcon(): Int = NavResIds.mineDay

    fun mineSelectedIcon(): Int = NavResIds.mineDay

    fun fundsIcon(): Int = NavResIds.fundsDay

    fun chatIcon(): Int = NavResIds.chatDay

    /** The SP tab's icon under a skin, or null for the default one. */
    fun spIcon(): Int? = null

    fun selectedTextColor(): String = textColor
}
