package app.recharge2

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput

/** One payment of a fiat pay type as the pay-type list holds it: the recharge config's entry. */
typealias FiatPayment = RechargeConfigOutput.RechConfig
