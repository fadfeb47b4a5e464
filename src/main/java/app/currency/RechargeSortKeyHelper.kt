package app.currency

import app.constants.StringRes

/**
 * Sort keys of the recharge channels: channels of one recharge type stay together, and inside a
 * type they follow their wallet type or online type. Keys compare as text, so the online type is
 * zero-padded to keep its numeric order.
 */
object RechargeSortKeyHelper {

    fun walletTypeSortKey(rechType: String?, walletType: String?): String =
        "${rechType.orEmpty()}|${walletType.orEmpty()}"

    fun onlineTypeSortKey(rechType: String?, onlineType: Int?): String =
        "${rechType.orEmpty()}|${(onlineType ?: 0).toString().padStart(10, '0')}"

    /** The name of a recharge type (its pay type's tab title); null for a type the app does not name. */
    fun getRechTypeNameRes(rechType: String?, onlineType: Int?): Int? = when (rechType) {
        "bankTransfer" -> StringRes.tab_transfer_pay
        "onlinePayment" -> StringRes.tab_online_pay
        "cryptoPay" -> StringRes.tab_crypto_pay
        "scratchCard" -> StringRes.tab_scratch_card
        "eWallet" -> StringRes.tab_e_wallet
        "c2cWallet" -> StringRes.tab_c2c_wallet
        else -> null
    }
}
