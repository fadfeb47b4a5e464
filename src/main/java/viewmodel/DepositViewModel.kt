package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.RechargeAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RechargeAddOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RechargeRepository
import app.entity.QuickRechargeEntity
import app.net.intercept.SignatureUtils
import entity.BankEntity
import entity.BankGroupEntity
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import model.OnlinePayInfo
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput.RechConfig
import util.formatNumber

/**
 * The view model each fiat deposit form (BaseMoneyFragment) keeps for itself: it sends the form's
 * deposit order (api/front/userrech/add); the forms share their other state through the screen's
 * view models.
 */
class DepositViewModel(private val rechargeRepository: RechargeRepository) : ViewModel() {

    private val _rechargeAddFlow = MutableSharedFlow<RepoApiResult<RechargeAddOutput?>>(extraBufferCapacity = 2)

    /** How the last order went: Loading, then Success (the server's answer) or Error. */
    val rechargeAddFlow: Flow<RepoApiResult<RechargeAddOutput?>> = _rechargeAddFlow

    /**
     * Sends a deposit order on the channel [rechCfgId]: the amount, when it was paid
     * ("yyyy/MM/dd HH:mm:ss", blank for none), the payer's name or note, the deposit activity it
     * joins (blank for none) and the uploaded receipt's path (null for none).
     */
    fun addRecharge(
        rechCfgId: String,
        depositTime: String,
        depositMoney: String,
        payerName: String,
        rechActId: String,
        voucherPath: String?,
    ) {
        viewModelScope.launch {
            _rechargeAddFlow.emit(RepoApiResult.Loading)
            _rechargeAddFlow.emit(
                try {
                    val input = RechargeAddInput()
                        .setRechCfgId(rechCfgId)
                        .setDepositMoney(depositMoney)
                        .setPayerName(payerName)
                    if (rechActId.isNotEmpty()) input.setRechActId(rechActId)
                    if (!voucherPath.isNullOrEmpty()) input.setVoucherPath(voucherPath)
                    runCatching { SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).parse(depositTime) }
                        .getOrNull()?.let { input.setDepositDate(it.time) }
                    RepoApiResult.Success(rechargeRepository.rechargeAdd(input))
                } catch (e: Exception) {
                    RepoApiResult.Error(e.toErrorOutput())
                }
            )
        }
    }

    // ---- the online form (PhOnlinePayFragment): its channel tiles, quick amounts and payment page

    /** Where one tile selection moved: the old page and its tiles, the new page and its tiles. */
    class PageChange(val first: Int, val second: List<BankEntity>, val third: Int, val fourth: List<BankEntity>)

    /** The last payment page address built, until [clearCache]. */
    var onlinePayUrl: String? = null
        private set

    /** The payment page of an online channel: /api/front/userrech/onlinepay with the order as its query, signed. */
    fun buildOnlinePayUrl(amount: String, usdt: String, payMode: String, bankCode: String?, payType: String): String {
        val url = ApiUrl.getBaseUrl() + "/api/front/userrech/onlinepay"
        val (sign, time) = SignatureUtils.buildSignHeaders(url)
        val info = OnlinePayInfo().apply {
            token = UserDataManager.loginData.token ?: ""
            payId = payMode
            this.amount = amount
            this.usdt = usdt
            bankValue = bankCode ?: ""
            actId = payType
            signature = sign
            timestamp = time
            prepare()
        }
        return (url + info.toUrlParamsFormat()).also { onlinePayUrl = it }
    }

    fun clearCache() {
        onlinePayUrl = null
    }

    /** [configs] with [selected] first, the others in their order. */
    fun sortRechConfigs(configs: List<RechConfig>, selected: RechConfig): List<RechConfig> =
        configs.filter { it === selected } + configs.filter { it !== selected }

    /** The configs as tiles in pages of six, the first one selected. */
    fun getChannelList(configs: List<RechConfig>): MutableList<BankGroupEntity> =
        configs.map { config ->
            BankEntity(
                id = config.id,
                name = config.frontendDisplayName?.takeIf { it.isNotEmpty() } ?: config.rechName,
                logo = config.rechIcon,
                rebate = config.rebateFee,
            )
        }.also { it.firstOrNull()?.isSelected = true }
            .chunked(6).mapIndexed { index, page -> BankGroupEntity(page, index) }.toMutableList()

    /** Selects [entity] (and no other tile) and tells which pages changed. */
    fun buildRechargePage(groups: List<BankGroupEntity>, entity: BankEntity): PageChange {
        val old = groups.indexOfFirst { group -> group.items.any { it.isSelected } }.coerceAtLeast(0)
        val new = groups.indexOfFirst { group -> group.items.any { it === entity } }.coerceAtLeast(0)
        groups.forEach { group -> group.items.forEach { it.isSelected = it === entity } }
        return PageChange(old, groups.getOrNull(old)?.items.orEmpty(), new, groups.getOrNull(new)?.items.orEmpty())
    }

    /** Every config of [config]'s channel (same rechType and onlineType) in the loaded deposit settings; just [config] when none. */
    fun getChannelBanks(config: RechConfig): List<RechConfig> =
        MoneyManager.rechargeConfig?.rechCfgs.orEmpty()
            .filter { it.rechType == config.rechType && it.onlineType == config.onlineType }
            .ifEmpty { listOf(config) }

    /** The channel's quick amounts (its commonMoney), each with its fee or bonus line. */
    fun getBankList(config: RechConfig?): List<QuickRechargeEntity> {
        val rate = config?.rebateFee ?: 0.0
        return config?.commonMoney?.split(",").orEmpty().filter { it.isNotEmpty() }.map { amount ->
            val label = if (rate < 0.0) getChannelIcon(amount, config) else getChannelTitle(amount, config)
            QuickRechargeEntity(amount, label, if (rate <= 0.0) 1 else 2)
        }
    }

    /** The handling fee of [amount] on a channel that charges one (a negative rebateFee), as a negative amount. */
    fun getChannelIcon(amount: String?, config: RechConfig?): String {
        val value = amount?.toDoubleOrNull() ?: 0.0
        return (abs((config?.rebateFee ?: 0.0) * value) * -1).formatNumber(RoundingMode.DOWN)
    }

    /** The bonus [amount] earns on a channel with a rebate, capped by its rechRebateLimit when that is set. */
    fun getChannelTitle(amount: String?, config: RechConfig?): String {
        val value = (amount?.toDoubleOrNull() ?: 0.0) * (config?.rebateFee ?: 0.0)
        val cap = config?.rechRebateLimit ?: 0.0
        return (if (cap != 0.0 && value > cap) cap else value).formatNumber(RoundingMode.DOWN)
    }
}
