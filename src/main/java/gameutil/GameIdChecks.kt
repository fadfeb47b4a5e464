package gameutil

import ex.ExtensionUtil

/** Whether [gameId], as text, is a real game id ("null", blank or non-numeric text is not). */
fun isValidGameId(gameId: String?): Boolean = ExtensionUtil.isValidGameId(gameId?.toLongOrNull())
