package history

/**
 * Asks for the player's bets on one turn of a game, to show how they did once it is drawn:
 * [onlyUnfinished] keeps the bets not yet shown as settled, [matchIdList] the drawn numbers.
 */
data class LotteryHistoryRequest(
    val onlyUnfinished: Boolean,
    val gameId: Long?,
    val turnNum: String,
    val matchIdList: List<String>,
)
