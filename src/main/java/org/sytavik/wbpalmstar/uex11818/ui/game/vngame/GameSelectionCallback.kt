/*
 * Handles a game picked from a chip list. It stores the game's code as the last game and looks up
 * the full game data. It then either opens the lottery page or finishes and restarts this
 * activity.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import callback.ChipClickListener
import dialog.AppDialogFragment
import extensions.isClassicLotteryGame
import extensions.isLotteryGame
import navigation.navigateTo
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage

class GameSelectionCallback(
    private val dialog: AppDialogFragment,
    private val activity: NavGardeLixActivity,
) : ChipClickListener<NavGameInfoOutput.Game?> {
    override fun handleGameSelected(game: NavGameInfoOutput.Game?) {
        GameConfigManager.lastGameCode = game?.code
        // This shadows the parameter. A null code, or one with no stored data, leaves gameId at 0.
        val game = GameConfigManager.getGameDataByCode(game?.code)
        val gameId = game?.gameId ?: 0L
        // Lottery games open the lottery page; any other game reloads this screen
        if (gameId.isLotteryGame() || gameId.isClassicLotteryGame()) {
            // Navigation uses the dialog's context and starts before the activity finishes.
            dialog.context.navigateTo(NavPage.Main.LotteryGame())
            activity.finishGame()
        } else {
            activity.finishGame()
            // The restart reuses the activity's unchanged intent, so the new choice travels only
            // through GameConfigManager.lastGameCode, which is set above.
            dialog.startActivity(activity.intent)
        }
    }
}
