package roulette

/**
 * One row of the roulette detail's information list, three columns: a winner, a label and the
 * amount; or a time, a prize and (for award records) the reward status code.
 */
data class RouletteInformationItem(
    val first: String,
    val second: String,
    val third: String,
)
