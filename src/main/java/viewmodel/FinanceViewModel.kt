package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.fastrecharge.EasyPayOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RechargeRepository

/**
 * The money side of the main screen. When the server says a deposit order's tracking pixel has
 * been reported (NotifyPixelVOEvent), the order is taken off the server's pending pixel list:
 * type 1 is the first-deposit pixel, type 2 the ordinary one.
 */
class FinanceViewModel(private val rechargeRepository: RechargeRepository) : ViewModel() {

    fun reportPixelTypeOne(orderNo: String) = removePixelOrder { rechargeRepository.notifyFirstPixel(orderNo) }

    fun reportPixelTypeTwo(orderNo: String) = removePixelOrder { rechargeRepository.notifyPixel(orderNo) }

    private val _easypayFlow = MutableStateFlow<RepoApiResult<EasyPayOutput?>?>(null)

    /** The quick-deposit setting as last loaded: null before the first load, then Loading, Success or Error. */
    val easypayFlow: StateFlow<RepoApiResult<EasyPayOutput?>?> = _easypayFlow.asStateFlow()

    /** Loads the quick-deposit setting for the logged-in user's session into [easypayFlow]. */
    fun loadEasypay() {
        viewModelScope.launch(Dispatchers.IO) {
            _easypayFlow.value = RepoApiResult.Loading
            _easypayFlow.value = try {
                RepoApiResult.Success(rechargeRepository.easypay(UserDataManager.loginData.token.orEmpty()))
            } catch (e: Exception) {
                RepoApiResult.Error(e.toErrorOutput())
            }
        }
    }

    /** Nothing waits on the answer: a failed removal leaves the order for the next notice. */
    private fun removePixelOrder(request: suspend () -> Any?) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { request() }.onFailure { it.printStackTrace() }
        }
    }
}
