package promotion

import androidx.lifecycle.viewModelScope
import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionCodeRedeemOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.PromoCodeRepository

/** The promo-code page: the activity's description, then each code the user redeems. */
class PromotionCodeViewModel(private val repository: PromoCodeRepository) : ApiResultCollector() {

    private val _uiState = MutableStateFlow<PromotionCodeState>(PromotionCodeState.Loading)

    /** The description: Loading, then Success with its text or Error with the server's message. */
    val uiState: StateFlow<PromotionCodeState> = _uiState

    private val _redeemResult = MutableSharedFlow<RepoApiResult<PromotionCodeRedeemOutput>>(replay = 1)

    /** Each redeem's answer: Loading, then Success (the server's answer, accepted or not) or Error. */
    val redeemResult: SharedFlow<RepoApiResult<PromotionCodeRedeemOutput>> = _redeemResult

    init {
        viewModelScope.launch {
            _uiState.value = try {
                val output = repository.getDesc()
                if (output.isSuccess) PromotionCodeState.Success(output.t) else PromotionCodeState.Error(output.message)
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Throwable) {
                PromotionCodeState.Error(e.message)
            }
        }
    }

    fun redeem(code: String) {
        collectApiResult(_redeemResult) { repository.redeemPromotionCode(code) }
    }
}
