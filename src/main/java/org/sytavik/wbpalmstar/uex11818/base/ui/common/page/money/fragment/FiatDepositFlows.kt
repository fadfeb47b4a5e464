package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import app.viewmodel.RechargeViewModel2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput.RechConfig

// What the fiat forms (BaseMoneyFragment) read from the deposit screen's view model, typed by pay type.

/** The submit taps of the fiat page, with the chosen config of that pay type (the forms' onPageChange). */
val RechargeViewModel2.payTypeSelectionFlow: Flow<Pair<FiatDepositFragment.PayType, RechConfig?>>
    get() = submitEvents.map { type -> (type as FiatDepositFragment.PayType) to selectedRechConfigs.value[type] }

/** The latest chosen config with its pay type (the forms' onPayConfigLoaded); null before the first choice. */
val RechargeViewModel2.cryptoSave: Flow<Pair<FiatDepositFragment.PayType, RechConfig>?>
    get() = lastSelection.map { it?.let { (type, config) -> (type as FiatDepositFragment.PayType) to config } }

/** The chosen config with its pay type, as the crypto form reads it (the same as [cryptoSave]). */
val RechargeViewModel2.rechargeConfigFlow: Flow<Pair<FiatDepositFragment.PayType, RechConfig>?>
    get() = cryptoSave

/** The deposit activities a deposit can join (the forms' onFetchRechargeListSuccess). */
val RechargeViewModel2.rechargeListFlow: Flow<List<RechargeConfigOutput.RechAct>>
    get() = rechActList
