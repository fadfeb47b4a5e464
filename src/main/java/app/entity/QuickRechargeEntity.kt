package app.entity

/**
 * One quick deposit amount chip of a deposit form: the amount (as the channel's commonMoney lists
 * it), the line under it (fee or bonus), and its look (1 card, 2 button with the line).
 */
class QuickRechargeEntity(
    val amount: String?,
    val label: String? = null,
    val viewType: Int = 2
) {
    var selected: Boolean = false
}
