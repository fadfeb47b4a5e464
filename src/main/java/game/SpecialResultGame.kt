package game

/**
 * True for the game whose draw results are shown in the bottom sheet with the total bet and the
 * winnable amount instead of the inline result view: game id 159, as the result list
 * (SolmeViaResultAdapter) singles it out. The receiver is the game id as text; "null" or any
 * other id is false.
 */
fun String.isSpecialResultGame(): Boolean = this == SPECIAL_RESULT_GAME_ID

private const val SPECIAL_RESULT_GAME_ID = "159"
