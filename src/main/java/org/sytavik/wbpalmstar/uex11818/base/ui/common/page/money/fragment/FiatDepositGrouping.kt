package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import app.viewmodel.RechargeViewModel2
import channel.BankChannelEntity
import channel.BankChannelGroup
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput.RechConfig

// The fiat deposit page's grouping of the recharge config, on its view model (RechargeViewModel2).

/**
 * Sorts the enabled configs of [data] into [target] by pay type (a config's rechType is the
 * pay type's value), in the order of the config's pay types, hot configs first.
 */
fun RechargeViewModel2.groupRechConfigs(
    data: RechargeConfigOutput.Data?,
    target: MutableMap<FiatDepositFragment.PayType, MutableList<RechConfig>>
) {
    target.clear()
    val types = data?.rechTypes.orEmpty().sortedBy { it.sort ?: Int.MAX_VALUE }
    types.forEach { type ->
        val payType = FiatDepositFragment.PayType.values().firstOrNull { it.value == type.value } ?: return@forEach
        val configs = data?.rechCfgs.orEmpty().filter { it.rechType == type.value }.sortedWith(RechargeViewModel2.HotFirstComparator)
        if (configs.isNotEmpty()) target[payType] = configs.toMutableList()
    }
    allRechConfigs.value = target.mapKeys { it.key as Any }
}

/**
 * The channels of [payType] in pages of six: a transfer or online channel is keyed by its
 * rechType, a crypto channel by its payee name; wallets and C2C wallets by their wallet type.
 */
fun RechargeViewModel2.getChannelGroups(
    payType: FiatDepositFragment.PayType?,
    isC2cWallet: Boolean = false,
    rechConfigs: Map<FiatDepositFragment.PayType, List<RechConfig>>
): List<BankChannelGroup> {
    val configs = payType?.let { rechConfigs[it] }.orEmpty()
    val channels = configs.map { config ->
        BankChannelEntity(
            channelKey = if (payType == FiatDepositFragment.PayType.CRYPTOPAY) config.payeeName else config.rechType,
            walletType = config.walletType,
            onlineType = config.onlineType,
            name = config.rechName,
            icon = config.rechIcon,
        )
    }
    return channels.chunked(6).map { BankChannelGroup(it) }
}
