/*
 * Flow body that calls the repository's lastLottery for gameName once and emits its Retrofit
 * Response, whether it succeeded or not.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import retrofit2.Response

/** 创建 lastLottery(gameName) 返回的 Flow */
class LastLotteryFlow(
    private val viewModel: LotteryViewModel,
    private val gameName: String,
) {
    suspend operator fun invoke(collector: FlowCollector<Response<*>>) {
        collector.emit(viewModel.lotteryRepository.lastLottery(gameName))
    }
}
