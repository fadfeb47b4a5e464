package org.sytavik.wbpalmstar.uex11818.base.data.manager

import app.constants.StringRes
import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage

/**
 * The deposit configuration of the last load (channels, their limits and banks) and the wording
 * of the deposit and withdrawal records.
 *
 * Record status codes: 1 waiting for review, 2 rejected, 3 completed (the totals count 3 only),
 * 4 blocked (withdrawals).
 */
object MoneyManager {

    private const val STATUS_PENDING = 1
    private const val STATUS_REJECTED = 2
    private const val STATUS_COMPLETED = 3
    private const val STATUS_BLOCKED = 4

    /** The platform's own currency sign, as the server gives it. */
    val DOLLAR_SIGN: String
        get() = AppConfigManager.DollarSign

    @get:JvmName("rechargeConfigValue")
    @set:JvmName("rechargeConfigAssign")
    var rechargeConfig: RechargeConfigOutput.Data? = null

    fun setRechargeConfig(config: RechargeConfigOutput.Data?) {
        rechargeConfig = config
    }

    /** The least one deposit through [config] may be; 0 when the channel sets none. */
    fun getMinMoney(config: RechargeConfigOutput.RechConfig?): Double = config?.minMoney ?: 0.0

    /** The most one deposit through [config] may be; 0 when the channel sets none. */
    fun getMaxMoney(config: RechargeConfigOutput.RechConfig?): Double = config?.maxMoney ?: 0.0

    /** The icon of a bank (a drawable named "bank_" and the bank's code), -1 when there is none. */
    fun getBankIcon(bank: String): Int {
        val context = AppGlobals.context
        val name = "bank_" + bank.trim().lowercase().replace(Regex("[^a-z0-9_]"), "_")
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id != 0) id else -1
    }

    /** The name of a deposit type as the deposit configuration names it; the code itself otherwise. */
    fun getRechType(rechType: String?): String =
        rechargeConfig?.rechTypes?.firstOrNull { it.value == rechType }?.name?.takeIf { it.isNotEmpty() }
            ?: rechType.orEmpty()

    /** The currency a deposit type is paid in: its channel's wallet type, else the platform's currency. */
    fun getRechRule(rechType: String?): String =
        rechargeConfig?.rechCfgs?.firstOrNull { it.rechType == rechType }?.walletType?.takeIf { it.isNotEmpty() }
            ?: AppConfigManager.currency

    fun getRechargeStatus(status: Int?): String = statusText(status)

    fun getWithdrawStatus(checkStatus: Int?): String = statusText(checkStatus)

    private fun statusText(status: Int?): String {
        val res = when (status) {
            STATUS_PENDING -> StringRes.pendingStatus
            STATUS_REJECTED -> StringRes.statusCancelled
            STATUS_COMPLETED -> StringRes.statusCompleted
            STATUS_BLOCKED -> StringRes.statusBlocked
            else -> return ""
        }
        return AppGlobals.context.getString(res)
    }

    /** A deposit still waiting for review can get a proof of payment uploaded. */
    fun isDisplayUpload(content: String, pageType: NavPage.Companion.WalletRecordPage): Boolean =
        pageType == NavPage.Companion.WalletRecordPage.RECHARGE && content == getRechargeStatus(STATUS_PENDING)
}
