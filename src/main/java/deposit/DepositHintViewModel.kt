/*
 * Runs the repository's deposit hint request through collectApiResult and publishes each result on
 * a shared flow that is exposed read-only for fragments to collect.
 */
package deposit

import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DepositHintOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.DepositHintRepository

class DepositHintViewModel(val repository: DepositHintRepository) : ApiResultCollector() {
    /**
     * Created with no replay or buffer, so results emitted while nobody collects are dropped.
     */
    private val depositHintChannel = MutableSharedFlow<RepoApiResult<DepositHintOutput>>()
    val depositHintFlow: SharedFlow<RepoApiResult<DepositHintOutput>> =
        depositHintChannel.asSharedFlow()

    fun fetchDepositHint() {
        collectApiResult(
            depositHintChannel
        ) {
            repository.getDepositHint()
        }
    }
}
