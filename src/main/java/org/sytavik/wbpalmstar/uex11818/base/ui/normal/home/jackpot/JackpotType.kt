/*
 * Places the banner appears, selecting which jackpot entries it shows.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot

enum class JackpotType {
    HOME,
    THIRD_GAME,
    THIRD_GAME_ACEWIN_NORMAL,
    THIRD_GAME_ACEWIN_SECOND_MENU,
}
