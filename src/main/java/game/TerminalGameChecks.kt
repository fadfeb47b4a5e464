package game

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager

/**
 * True for the game id (as text) of a game that settles at once (game process type "1"): it has
 * no turns, so no countdown and no draw to wait for. An unknown id is not one.
 */
fun String?.isTerMinalGame(): Boolean = GameConfigManager.isInstantGame(this?.toIntOrNull())

/** True when the site keeps the players' money in a third-party wallet (transfers switched on). */
fun isTheThirdWallet(): Boolean = AppConfigManager.isThirdTransferOpen
