package game

import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager

// Which tabs the draw-results screen shows for a game, from the category code of the game with
// this id in the game list the app loaded (an unknown id belongs to none).

private fun Long?.resultCateCode(): String? =
    GameConfigManager.getPlayDataGameByGameId(this?.toString())?.cateCode?.lowercase()

/** Racing (PK10) games. */
fun Long?.isRacingGame(): Boolean = resultCateCode() == "pk10"

/** Lucky airship (FT10) games. */
fun Long?.isLuckyGame(): Boolean = resultCateCode() == "ft10"

/** Keno (KL8) games. */
fun Long?.isKoreaGame(): Boolean = resultCateCode() == "kl8"

/** Pick-three (PL3) games. */
fun Long?.isSuperGame(): Boolean = resultCateCode() == "pl3"

/** Dragon-tiger pair games. */
fun Long?.isPairGame(): Boolean = resultCateCode() == "dt"

/** Quick-three (K3) games. */
fun Long?.isQuickThreeGame(): Boolean = resultCateCode() == "k3"

/** Quick-three plus (CK3) games. */
fun Long?.isQuickThreePlusGame(): Boolean = resultCateCode() == "ck3"

/** Sum (lucky 28) games. */
fun Long?.isSumGame(): Boolean = resultCateCode() == "xy28"

/** Classic time lottery (SSC) games. */
fun Long?.isClassicGame(): Boolean = resultCateCode() == "ssc"

/** Pick-five of eleven (SYXW) games. */
fun Long?.isPickFiveGame(): Boolean = resultCateCode() == "syxw"

/** Games whose draw dates are written year first (the Philippine games). */
fun Long?.isIsoDateGame(): Boolean = resultCateCode()?.startsWith("ph") == true
