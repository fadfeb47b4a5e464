package entity

/**
 * One payment channel (a bank or wallet) of the deposit forms' channel pages: the config it
 * stands for, the name and icon it shows, its deposit rebate (a ratio, 0.125 for 12.5%), and
 * whether it is the selected one. A scratch-card operator tile also carries its card values
 * ([amount]) and the operator code it sends ([value]).
 */
class BankEntity(
    val id: Long? = null,
    val name: String? = null,
    val logo: String? = null,
    val iconRes: Int? = null,
    val rebate: Double? = null,
) {
    var isSelected: Boolean = false

    var amount: List<String>? = null
    var value: String? = null

    /** A scratch-card operator: its place in the operator list, icon, name, card values and code. */
    constructor(id: String, ico: String? = null, bankName: String, checked: Boolean, amount: List<String>?, value: String?) :
        this(id.toLongOrNull(), bankName, ico) {
        isSelected = checked
        this.amount = amount
        this.value = value
    }

    /** The scratch-card form's names for [isSelected], [name] and [logo]. */
    var checked: Boolean
        get() = isSelected
        set(v) { isSelected = v }
    val bankName: String? get() = name
    val ico: String? get() = logo
}

/** The channel as the bank list names it. */
typealias ChannelBankEntity = BankEntity
