package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RechargeRepository

/**
 * The money side of the main screen. When the server says a deposit order's tracking pixel has
 * been reported (NotifyPixelVOEvent), the order is taken off the server's pending pixel list:
 * type 1 is the first-deposit pixel, type 2 the ordinary one.
 */
class FinanceViewModel(private val rechargeRepository: RechargeRepository) : ViewModel() {

    fun reportPixelTypeOne(orderNo: String) = removePixelOrder { rechargeRepository.notifyFirstPixel(orderNo) }

    fun reportPixelTypeTwo(orderNo: String) = removePixelOrder { rechargeRepository.notifyPixel(orderNo) }

    /** Nothing waits on the answer: a failed removal leaves the order for the next notice. */
    private fun removePixelOrder(request: suspend () -> Any) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { request() }.onFailure { it.printStackTrace() }
        }
    }
}
