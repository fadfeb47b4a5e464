package app.currency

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
}
