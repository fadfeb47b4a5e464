package flavor

import app.core.AppGlobals

/**
 * What the home menus show in each country build (AppGlobals.flavor: "ph", "vi" or "cn").
 */
object FlavorConfig {

    /** Debug builds also list the games the platform has banned. */
    fun showHiddenGames(): Boolean = AppGlobals.debugMode

    /** The Philippine build shows the live casino tables and single-platform menus. */
    fun showFirmMenus(): Boolean = AppGlobals.flavor == "ph"

    /** The Vietnamese build takes its hot lottery games from the navigation data. */
    fun isHotNavFlavor(): Boolean = AppGlobals.flavor == "vi"

    /** The Chinese build, which had the navigation hot games first, does as well. */
    fun isHotNavLegacyFlavor(): Boolean = AppGlobals.flavor == "cn"
}
