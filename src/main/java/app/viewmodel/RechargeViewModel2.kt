/*
 * Holds the state of the deposit screens and runs their repository calls. The recharge config is a
 * cold flow that requests again on each collection. The V2 activity list, crypto saves and submit
 * taps go out through shared flows that the screen starts from its own calls. Pay-type choices,
 * deposit activities and the deducted amount live in state flows that the fiat page writes and
 * reads back. Plain suspend functions cover adding deposits, history lists, bills and bank cards.
 * The comparators and the mapped-result flow classes turn data into sort orders and results.
 */
package app.viewmodel

import serializer.moshi
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeListV2Output
import app.currency.RechargeSortKeyHelper
import app.coroutine.fromJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.AddUserBankCardInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.MoneyHistoryInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserBillInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.RechargeAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CryptoSaveInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RechargeAddOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.FeedbackUploadImageOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.FundingOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput.RechConfig
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.BankCardRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.CommissionRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.FundDetailRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RechargeRepository
import retrofit2.Response

/**
 * The four repositories come in through the constructor, and the withdraw repository is read from
 * AppViewModelFactory each time it is accessed.
 */
class RechargeViewModel2(
    private val rechargeRepository: RechargeRepository,
    private val commissionRepository: CommissionRepository,
    private val fundDetailRepository: FundDetailRepository,
    private val bankRepository: BankCardRepository,
) : ApiResultCollector() {

    /** The withdraw records' repository (WithdrawListCall reads the list through it). */
    val withdrawRepository: org.sytavik.wbpalmstar.uex11818.base.model.repository.WithdrawRepository
        get() = AppViewModelFactory.instance.taskRepository

    /** How the last feedback image upload ended. */
    val totalRecharge = MutableSharedFlow<FeedbackUploadStatus>()

    // The fiat deposit page (FiatDepositFragment, scoped to the deposit screen): the recharge
    // config, the deposit activities, the pay types' channels, the chosen config of each pay type
    // and the submit taps that the chosen pay type's form answers.

    /** Loads the recharge config on each collection: Loading, then Success or Error. */
    val rechargeConfigResult: Flow<RepoApiResult<RechargeConfigOutput?>> = flow {
        // Loading goes out first so the collector can show progress before the request suspends;
        // the second emit always follows, with either the config or the converted exception.
        emit(RepoApiResult.Loading)
        emit(
            try {
                RepoApiResult.Success(rechargeRepository.getRechargeConfig())
            } catch (e: Exception) {
                RepoApiResult.Error(e.toErrorOutput())
            }
        )
    }

    /**
     * With replay = 1, a collector that subscribes after a fetch still gets the latest Loading or
     * final result.
     */
    private val _rechargeListV2Result = MutableSharedFlow<RepoApiResult<RechargeListV2Output?>>(replay = 1)

    /** The deposit activities of the new activity centre, once [fetchRechargeListV2] has asked. */
    val rechargeListV2Result: Flow<RepoApiResult<RechargeListV2Output?>> = _rechargeListV2Result

    fun fetchRechargeListV2() {
        // The request runs on Dispatchers.IO inside viewModelScope, so it is cancelled with the
        // view model; each call starts a separate fetch.
        viewModelScope.launch(Dispatchers.IO) {
            _rechargeListV2Result.emit(RepoApiResult.Loading)
            _rechargeListV2Result.emit(
                try {
                    RepoApiResult.Success(rechargeRepository.getRechargeListV2())
                } catch (e: Exception) {
                    RepoApiResult.Error(e.toErrorOutput())
                }
            )
        }
    }

    /** The deposit activities a deposit can join. */
    val rechActList = MutableStateFlow<List<RechargeConfigOutput.RechAct>>(emptyList())

    /**
     * Setting a list equal to the current one emits nothing, because a StateFlow only emits when
     * its value changes by equality.
     */
    fun updateRechActList(list: List<RechargeConfigOutput.RechAct>) {
        rechActList.value = list
    }

    /**
     * It starts as null so that channelName, which filters out null, emits nothing until the first
     * selectRechConfig.
     */
    private val _channelName = MutableStateFlow<String?>(null)

    /** The name of the chosen channel. */
    val channelName: Flow<String> = _channelName.filterNotNull()

    /** The chosen config of each pay type (FiatDepositFragment.PayType). */
    val selectedRechConfigs = MutableStateFlow<Map<Any, RechConfig>>(emptyMap())

    /** Every enabled config of each pay type, as the fiat page grouped them (groupRechConfigs). */
    val allRechConfigs = MutableStateFlow<Map<Any, List<RechConfig>>>(emptyMap())

    /** The latest chosen config with its pay type; null before the first choice. */
    val lastSelection = MutableStateFlow<Pair<Any, RechConfig>?>(null)

    /**
     * Each call builds a new map in which the pay type's earlier entry is replaced. It also
     * updates the channel name and the last selection. Picking the same config again gives equal
     * values, so none of the three flows emits again.
     */
    fun selectRechConfig(payType: Any, config: RechConfig) {
        selectedRechConfigs.value = selectedRechConfigs.value + (payType to config)
        _channelName.value = config.rechName
        lastSelection.value = payType to config
    }

    /**
     * The buffer of two lets Loading and the result both go to a slow collector without
     * suspending; with no collector at all, both are dropped because nothing is replayed.
     */
    private val _cryptoSaveFlow = MutableSharedFlow<RepoApiResult<RechargeAddOutput?>>(extraBufferCapacity = 2)

    /** How the last crypto deposit (the crypto form's submit) went: Loading, then Success or Error. */
    val cryptoSaveFlow: Flow<RepoApiResult<RechargeAddOutput?>> = _cryptoSaveFlow

    fun saveCrypto(input: CryptoSaveInput) {
        // Unlike fetchRechargeListV2, this runs on viewModelScope's default dispatcher and leaves
        // any thread switch to saveCrypto.
        viewModelScope.launch {
            _cryptoSaveFlow.emit(RepoApiResult.Loading)
            _cryptoSaveFlow.emit(
                try {
                    RepoApiResult.Success(rechargeRepository.saveCrypto(input))
                } catch (e: Exception) {
                    RepoApiResult.Error(e.toErrorOutput())
                }
            )
        }
    }

    /**
     * tryEmit never suspends; if a collector still holds the previous tap in the single buffer
     * slot, the new tap is dropped and tryEmit returns false.
     */
    private val _submitEvents = MutableSharedFlow<Any>(extraBufferCapacity = 1)

    /** The pay type (FiatDepositFragment.PayType) whose form the submit button was tapped for. */
    val submitEvents: Flow<Any> = _submitEvents

    fun submitDeposit(payType: Any) {
        _submitEvents.tryEmit(payType)
    }

    /** What the member pays for the picked scratch card after the operator's fee (formatted); "" before any. */
    val deductedAmount = MutableStateFlow("")

    /**
     * Equal strings are ignored by the StateFlow, so writing the same amount twice notifies
     * collectors once.
     */
    fun updateDeductedAmount(amount: String) {
        deductedAmount.value = amount
    }

    /**
     * The flow is cold, so the upload starts only when it is collected, once for each collection;
     * the raw repository response is emitted as Any.
     */
    suspend fun feedbackImageUploadFlow(filePath: String, fileName: String): Flow<Any> = flow {
        val response = rechargeRepository.uploadFeedbackImage(filePath, fileName)
        emit(response)
    }

    /**
     * totalRecharge has no replay or buffer, so this suspends until every current subscriber takes
     * the value and is lost if there is none.
     */
    suspend fun emitDefaultStateFunction() {
        totalRecharge.emit(FeedbackUploadStatus.Failure)
    }

    suspend fun emitStringStateFunction(it: String) {
        totalRecharge.emit(FeedbackUploadStatus.Success(it))
    }

    // Configurations marked as hot ("1") are sorted first.
    object HotFirstComparator : Comparator<RechConfig> {
        /**
         * Booleans order false before true, so the arguments are swapped: a hot lhs against a
         * non-hot rhs gives compareValues(false, true) = -1, and lhs sorts first. Two hot or two
         * non-hot configs give 0, so a stable sort keeps their order.
         */
        override fun compare(lhs: RechConfig, rhs: RechConfig): Int {
            return compareValues(
                rhs.hot == "1",
                lhs.hot == "1"
            )
        }
    }

    suspend fun rechargeAddFunction(
        channelGroup: String,
        selectedDate: String,
        moneyInput: String,
        payerName: String,
        voucherId: String,
        uploadedVoucherPath: String?
    ): Any {
        // channelGroup becomes the recharge config id and voucherId the activity id; the selected
        // date is passed through formatDepositDate before it is set.
        val input = RechargeAddInput()
            .setRechCfgId(channelGroup)
            .setDepositDate(
                formatDepositDate(
                    selectedDate
                )
            )
            .setDepositMoney(moneyInput)
            .setPayerName(payerName)
            .setRechActId(voucherId)

        // The voucher path is set only when an upload produced a non-empty path; null and "" both
        // leave it unset.
        if (!uploadedVoucherPath.isNullOrEmpty()) {
            input.setVoucherPath(uploadedVoucherPath)
        }

        return rechargeRepository.rechargeAdd(input)
    }

    class RechargeWalletTypeComparator : Comparator<RechConfig> {
        /**
         * Both keys come from the same helper and compareValues sorts them ascending, with a null
         * key placed before any non-null one.
         */
        override fun compare(lhs: RechConfig, rhs: RechConfig): Int {
            val leftKey =
                RechargeSortKeyHelper.walletTypeSortKey(lhs.rechType, lhs.walletType)
            val rightKey =
                RechargeSortKeyHelper.walletTypeSortKey(rhs.rechType, rhs.walletType)
            return compareValues(leftKey, rightKey)
        }
    }

    class RechargeOnlineTypeComparator : Comparator<RechConfig> {
        /**
         * This works like the wallet comparator but builds its keys from rechType and onlineType.
         */
        override fun compare(lhs: RechConfig, rhs: RechConfig): Int {
            val leftKey =
                RechargeSortKeyHelper.onlineTypeSortKey(
                    lhs.rechType,
                    lhs.onlineType
                )
            val rightKey =
                RechargeSortKeyHelper.onlineTypeSortKey(
                    rhs.rechType,
                    rhs.onlineType
                )
            return compareValues(leftKey, rightKey)
        }
    }

    /**
     * The refresh flag is returned unchanged next to the page, so the collector gets the flag
     * together with the result it belongs to.
     */
    suspend fun rechargeListFunction(refresh: Boolean, input: MoneyHistoryInput): Pair<Boolean, Any> {
        val result = rechargeRepository.getRechargeList(input)
        return Pair(refresh, result)
    }

    /**
     * This pairs the refresh flag with the reward page in the same way as rechargeListFunction.
     */
    suspend fun rewardListFunction(refresh: Boolean, input: MoneyHistoryInput): Pair<Boolean, Any> {
        val result = commissionRepository.getRewardList(input)
        return Pair(refresh, result)
    }

    /**
     * This pairs the refresh flag with the packet page in the same way.
     */
    suspend fun packetListFunction(refresh: Boolean, input: MoneyHistoryInput): Pair<Boolean, Any> {
        val result = commissionRepository.getPacketList(input)
        return Pair(refresh, result)
    }

    suspend fun userBillFunction(closed: Boolean, input: UserBillInput): FundingOutput {
        // When closed is true the new bill list endpoint is used; otherwise the older one is.
        return if (closed) {
            fundDetailRepository.getUserNewBillList(input)
        } else {
            fundDetailRepository.getUserBillList(input)
        }
    }

    suspend fun addUserBankCardFunction(input: AddUserBankCardInput): Pair<String, Any> {
        // The bank name is read before the request; if the key is missing, toString on null gives
        // the string "null".
        val cardName = input.bodyParams["bankName"].toString()
        val result = bankRepository.addUserBankCard(input)
        return Pair(cardName, result)
    }

    /**
     * Each Response received from the wrapped flow is turned into a RepoApiResult and passed on to
     * the downstream collector.
     */
    private class MappedResultCollector(
        private val collector: FlowCollector<RepoApiResult<*>>,
        private val callback: ApiResultCollector
    ) : FlowCollector<Response<*>> {
        override suspend fun emit(value: Response<*>) {
            collector.emit(handle(value))
        }

        private fun handle(apiResult: Response<*>): RepoApiResult<*> {
            // An HTTP success still counts as an error when the body is null or reports isSuccess
            // false; in that case the body goes out with the error.
            if (apiResult.isSuccessful) {
                val body = apiResult.body() as BaseResponseData?
                return if (body != null && body.isSuccess) {
                    RepoApiResult.Success(body)
                } else {
                    RepoApiResult.Error(apiResult.toErrorOutput(), body)
                }
            } else {
                val apiError = apiResult.errorBody()
                // The error body can be read only once, so its text is kept in errorJson and used
                // for both parses below.
                val errorJson = apiError?.string()
                var errBean = if (!errorJson.isNullOrBlank()) {
                    fromJson(errorJson, moshi, ErrorOutput::class.java)
                } else {
                    null
                }
                // The HTTP code is copied only into an error parsed from JSON; a blank body falls
                // back to a new ErrorOutput without that code.
                if (errBean != null) {
                    errBean.statusCode = apiResult.code()
                } else {
                    errBean = ErrorOutput()
                }

                var parsed: BaseResponseData? = null
                // The same error text is parsed a second time as FeedbackUploadImageOutput, so any
                // server fields in it reach the Error result as its data.
                if (!errorJson.isNullOrBlank()) {
                    parsed = fromJson(errorJson, moshi, FeedbackUploadImageOutput::class.java)
                        as BaseResponseData?
                }
                return RepoApiResult.Error(errBean, parsed)
            }
        }
    }

    private class MappedResultFlow(
        private val originFlow: Flow<Response<*>>,
        private val callback: ApiResultCollector
    ) : Flow<RepoApiResult<*>> {
        /**
         * Each collection collects the origin flow once through a new MappedResultCollector, so
         * every Response maps to exactly one result.
         */
        override suspend fun collect(collector: FlowCollector<RepoApiResult<*>>) {
            originFlow.collect(MappedResultCollector(collector, callback))
        }
    }
}
