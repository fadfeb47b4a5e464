package app.deposit.dialog

/**
 * The on-chain page's names for [DepositDiscountDialog]: Details (how deposit activities work, the
 * list type), Success (an activity applied to an order) and Error (the server's refusal, shown as
 * custom text).
 */
object DepositDiscountDetailsDialog {
    enum class Type { Details, Success, Error }

    operator fun invoke(type: Type, msg: String? = ""): DepositDiscountDialog = when (type) {
        Type.Details -> DepositDiscountDialog(DepositDiscountDialog.DiscountType.ListType)
        Type.Success -> DepositDiscountDialog(DepositDiscountDialog.DiscountType.EmptyType, msg)
        Type.Error -> DepositDiscountDialog(DepositDiscountDialog.DiscountType.CustomTextType, msg)
    }
}
