package channel

/**
 * One channel of the fiat deposit page's channel list: the config key it stands for (rechType,
 * or the payee name of a crypto config), the wallet type and online type that pick its config
 * again, the name and icon it shows, and whether it is the selected one.
 */
class BankChannelEntity(
    val channelKey: String?,
    val walletType: String?,
    val onlineType: Int?,
    val name: String?,
    val icon: String?,
) {
    var selected: Boolean = false
}
