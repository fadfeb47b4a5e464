/*
 * Holds state for a screen tied to the game last chosen in GameConfigManager. The game's data and
 * id are looked up lazily on first access. Untyped LiveData fields and two mutable flows, each
 * exposed as a state flow, carry messages, results and other updates to observers.
 */
package quanelin

import androidx.lifecycle.MutableLiveData
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.repository.AnalysisResultRepository
import app.viewmodel.ApiResultCollector as BaseViewModel
import yl.FlowFactory
import yl.toStateFlow

class QuaneLinViewModel(
    private val analysisResultRepository: AnalysisResultRepository
) : BaseViewModel() {

    /**
     * Looked up once, so later changes to lastGameCode do not refresh it; may be null.
     */
    val mGameData: NavGameInfoOutput.Game? by lazy {
        GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
    }

    /**
     * Null whenever mGameData is null.
     */
    private val gameId by lazy {
        mGameData?.gameId
    }

    val messages = MutableLiveData<Any?>()
    val balances = MutableLiveData<Any?>()
    val errors = MutableLiveData<Any?>()
    val loading = MutableLiveData<Any?>()
    val results = MutableLiveData<Any?>()
    val status = MutableLiveData<Any?>()

    val eventChannel = FlowFactory.createMutableFlow<Any?>()
    val eventFlow = eventChannel.toStateFlow()
    val resultChannel = FlowFactory.createMutableFlow<Any?>()
    val resultFlow = resultChannel.toStateFlow()

    companion object
}
