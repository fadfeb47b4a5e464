package ex

/**
 * True for the categories whose draw is one line of numbers rather than a table of prizes (the
 * Philippine 3D/6D and mega lotteries, the Vietnamese mega lottery, the colour game), so a picked
 * draw of theirs opens no prize-table result. A null category skips nothing.
 */
fun String?.shouldSkipLotteryResult(): Boolean = this?.lowercase() in singleLineResultCateCodes

private val singleLineResultCateCodes = setOf("ph3d", "ph6d", "phmg", "vnmg", "fgcolorgame")
