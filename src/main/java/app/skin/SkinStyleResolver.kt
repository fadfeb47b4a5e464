package app.skin

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.enum_.FunnySkinStyleType

/** Picks the skin colour of a funny game's screen from the game's id. */
object SkinStyleResolver {

    /**
     * The three skins take turns by game id: a multiple of 3 gives BLUE (the default, also for id
     * 0 when the game is unknown), one more gives GREEN, two more PURPLE.
     */
    fun getStyleType(gameId: Long): FunnySkinStyleType = when (Math.floorMod(gameId, 3L)) {
        0L -> FunnySkinStyleType.BLUE
        1L -> FunnySkinStyleType.GREEN
        else -> FunnySkinStyleType.PURPLE
    }
}
