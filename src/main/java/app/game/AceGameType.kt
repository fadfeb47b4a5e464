package app.game

import app.core.NavRoutes
import app.jackpot.AbstractJackpotPanel

/**
 * The jackpot banner's panel of the app's skin: JackpotAdapter makes one per row from
 * `NavRoutes.jackpotBannerManagerClass`, as the reel, separator and digit holders come from the
 * other jackpot slots.
 */
object AceGameType {

    @Suppress("UNCHECKED_CAST")
    fun panelClass(): Class<out AbstractJackpotPanel> =
        NavRoutes.jackpotBannerManagerClass as Class<out AbstractJackpotPanel>
}
