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
import java.text.SimpleDateFormat
import java.util.Locale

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
}
