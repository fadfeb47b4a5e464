package app.odds.adapter

/** A row of the odds table (OddsHeaderAdapter): its amount, its place (for the row colour) and a cell a team. */
class OddsHeaderItem(
    val amount: String?,
    val rowIndex: Int,
    val teams: List<String>?,
)
