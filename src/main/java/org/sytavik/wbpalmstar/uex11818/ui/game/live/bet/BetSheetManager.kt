package org.sytavik.wbpalmstar.uex11818.ui.game.live.bet

/**
 * Whether a game screen's bet sheet is open, for the whole app: the game screens set it when the
 * sheet opens or closes, and clear it when they go.
 */
object BetSheetManager {
    @Volatile
    var isBetSheetVisible: Boolean = false
        private set

    fun setBetSheetVisible(visible: Boolean) {
        isBetSheetVisible = visible
    }
}
