package app.roulette

/** One row of the roulette dialog's winners list: the winner, a label and the amount. */
data class RouletteWinningItem(
    val phone: String,
    val label: String,
    val amount: String,
)
