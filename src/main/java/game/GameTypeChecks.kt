package game

import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager

/**
 * Which family a lottery game belongs to, from the category code of the game with this id in the
 * game list the app loaded (unknown ids belong to none).
 */
private fun Long?.gameCateCode(): String? =
    GameConfigManager.getPlayDataGameByGameId(this?.toString())?.cateCode?.lowercase()

/** Racing (PK10) games. */
fun Long?.isPk10Game(): Boolean = gameCateCode() == "pk10"

/** Flying-boat (FT10) games. */
fun Long?.isFt10Game(): Boolean = gameCateCode() == "ft10"

/** Time lottery (SSC) games. */
fun Long?.isSscGame(): Boolean = gameCateCode() == "ssc"
