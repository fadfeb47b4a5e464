package ex

import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager

/**
 * Names a bet of a game the game list does not know (no valid game id): the play shown as the
 * row's title and the bet info shown in its badge. Names the server sent win; a missing name is
 * the category's wording of its code.
 */
object BetInfoRouter {

    /**
     * Hands [onPair] the play's title ("category - play", or one of them when the other is empty or
     * the same) and the bet info ("" when there is none or it only repeats the play).
     */
    fun route(
        gameCate: String,
        playCate: String,
        play: String,
        betInfoCode: String,
        playCateName: String?,
        playName: String?,
        betInfo: String?,
        onPair: (String, String) -> Unit,
    ) {
        val cateTitle = playCateName?.takeIf { it.isNotBlank() } ?: GameConfigManager.getTransFormStringFromApi(playCate, gameCate)
        val playTitle = playName?.takeIf { it.isNotBlank() } ?: GameConfigManager.getTransFormStringFromApi(play, gameCate)
        val title = when {
            cateTitle.isEmpty() -> playTitle
            playTitle.isEmpty() || playTitle == cateTitle -> cateTitle
            else -> "$cateTitle - $playTitle"
        }
        val info = betInfo?.takeIf { it.isNotBlank() } ?: GameConfigManager.getTransFormStringFromApi(betInfoCode, gameCate)
        onPair(title, if (info == playTitle || info == cateTitle) "" else info)
    }
}
