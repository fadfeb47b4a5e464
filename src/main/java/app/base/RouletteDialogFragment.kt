package app.base

/**
 * The custom home style a white-label build registers in NavRoutes.customStyleManager: the live
 * category's grid columns, the game banner's info text size and colour, and the live-gaming
 * background colour ("#rrggbb").
 */
interface RouletteDialogFragment {
    /** Grid columns of a home category's list, by the category's lower-case name. */
    fun getSpanCount(category: String): Int

    fun fontSize(): Float

    fun textColor(): Int

    fun getBgColor(): String
}
