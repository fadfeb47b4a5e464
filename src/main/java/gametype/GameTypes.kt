package gametype

import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager

/**
 * Which result family a lottery game belongs to, from the category code of the game with this id
 * in the game list the app loaded (an unknown id belongs to none).
 */
private fun cateCodeOf(gameId: Long?): String? =
    GameConfigManager.getPlayDataGameByGameId(gameId?.toString())?.cateCode?.lowercase()

fun isPk10(gameId: Long?): Boolean = cateCodeOf(gameId) == "pk10"

fun isFt10(gameId: Long?): Boolean = cateCodeOf(gameId) == "ft10"

fun isSsc(gameId: Long?): Boolean = cateCodeOf(gameId) == "ssc"

fun isLhc(gameId: Long?): Boolean = cateCodeOf(gameId) == "lhc"

fun isCk3(gameId: Long?): Boolean = cateCodeOf(gameId) == "ck3"

fun isXy28(gameId: Long?): Boolean = cateCodeOf(gameId) == "xy28"

fun isPl3(gameId: Long?): Boolean = cateCodeOf(gameId) == "pl3"

fun isKl8(gameId: Long?): Boolean = cateCodeOf(gameId) == "kl8"

fun isYdh(gameId: Long?): Boolean = cateCodeOf(gameId) == "ydh"

fun isSyxw(gameId: Long?): Boolean = cateCodeOf(gameId) == "syxw"

fun isFsc(gameId: Long?): Boolean = cateCodeOf(gameId) == "fsc"

fun isK3(gameId: Long?): Boolean = cateCodeOf(gameId) == "k3"

fun isXodi(gameId: Long?): Boolean = cateCodeOf(gameId) == "xodi"

fun isDt(gameId: Long?): Boolean = cateCodeOf(gameId) == "dt"

fun isColor(gameId: Long?): Boolean = cateCodeOf(gameId) == "fgcolorgame"

/** The Obsanor (Wingo) games, told by their category code itself. */
fun isWingo(cateCode: String?): Boolean = cateCode?.lowercase() == "obsanor"
