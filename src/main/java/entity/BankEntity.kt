package entity

/**
 * One payment channel (a bank or wallet) of the deposit forms' channel pages: the config it
 * stands for, the name and icon it shows, its deposit rebate (a ratio, 0.125 for 12.5%), and
 * whether it is the selected one.
 */
class BankEntity(
    val id: Long? = null,
    val name: String? = null,
    val logo: String? = null,
    val iconRes: Int? = null,
    val rebate: Double? = null,
) {
    var isSelected: Boolean = false
}

/** The channel as the bank list names it. */
typealias ChannelBankEntity = BankEntity
