/*
 * Builds the online-payment URL for a deposit and forwards recharge-configuration queries to a
 * single RechargeConfigHelper. The URL is signed first, and its query parameters are attached
 * afterwards. Those parameters are the amount, config, bank, activity, login token and the
 * signature keys. The other methods pass their arguments unchanged to the helper, and clearCache
 * clears the payment cache.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BankPayOnline
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import payment.clearPaymentCache
import recharge.RechargeConfigHelper
import recharge.RechargePage
import signature.signUrl
import yq.BankEntity

class RechargeViewModel : BankCardApiService() {
    /**
     * Created once per view model and shared by the delegating methods below.
     */
    private val helper = RechargeConfigHelper()

    fun buildOnlinePayUrl(
        amount: String,
        cryptoAmount: String,
        configId: String,
        bankId: String?,
        rechActId: String
    ): String {
        val url = "${ApiUrl.baseUrl}/api/front/userrech/onlinepay"
        // request keys derived from the pay URL
        val (xkey, xctk) = signUrl(url)
        // signUrl received the bare pay path before any parameters exist. The token is read from
        // UserDataManager at build time, so a URL built earlier keeps the older token.
        val params = BankPayOnline()
            .setDepositMoney(amount)
            .setRechCfgId(configId)
            .setToken(UserDataManager.loginData.token)
            .setBankCode(bankId)
            .setRechActId(rechActId)
            .setXkey(xkey)
            .setXctk(xctk)
            .setTraceId()
        // An empty cryptoAmount leaves the crypto parameter out. For example, amount "100" with
        // cryptoAmount "" sends only the deposit fields.
        if (cryptoAmount.isNotEmpty()) params.setCryptoNum(cryptoAmount)
        // The parameters are appended straight onto the path, and no separator is added here.
        return url + params.toUrlParamsFormat()
    }

    fun buildRechargePage(pages: List<BankEntity>, entity: BankEntity): RechargePage {
        return helper.buildRechargePage(pages, entity)
    }
    fun getChannelTitle(name: kotlin.String?, entity: RechargeConfigOutput.RechConfig?) = helper.getChannelTitle(name, entity)
    fun getChannelIcon(name: kotlin.String?, entity: RechargeConfigOutput.RechConfig?) = helper.getChannelIcon(name, entity)
    fun getChannelBanks(entity: RechargeConfigOutput.RechConfig?) = helper.getChannelBanks(entity)
    fun sortRechConfigs(
        sortRechConfigs: MutableList<RechargeConfigOutput.RechConfig>,
        homeCfg: RechargeConfigOutput.RechConfig?
    ) = helper.sortRechConfigs(sortRechConfigs, homeCfg)
    fun getBankList(entity: RechargeConfigOutput.RechConfig?) = helper.getBankList(entity)
    fun filterByChannel(
        sortRechConfigs: MutableList<BankEntity>,
        name: kotlin.String?,
        channelTitle: kotlin.String
    ) = helper.filterByChannel(sortRechConfigs, name, channelTitle)
    fun getBankOptions(entity: RechargeConfigOutput.RechConfig?) = helper.getBankOptions(entity)
    fun getChannelList(channelBankEntities: MutableList<BankEntity>) = helper.getChannelList(channelBankEntities)
    /**
     * Calls the top-level clearPaymentCache and does not touch helper.
     */
    fun clearCache() = clearPaymentCache()
}
