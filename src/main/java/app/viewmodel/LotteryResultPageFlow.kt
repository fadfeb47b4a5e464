/*
 * Flow body that builds one request for gameName with fixed remaining arguments and emits the
 * repository's single Response.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.network.request.GetLotteryResultByPageRequest
import retrofit2.Response

/** 创建 getLotteryResultByPage(gameName) 返回的 Flow */
class LotteryResultPageFlow(
    private val viewModel: LotteryViewModel,
    private val gameName: String,
) {
    suspend operator fun invoke(collector: FlowCollector<Response<*>>) {
        // All arguments after gameName are constants, so every collection sends an identical
        // request for a given gameName.
        val request = GetLotteryResultByPageRequest(gameName, 1, 10, "", "", true)
        collector.emit(viewModel.lotteryRepository.getLotteryResultByPage(request))
    }
}
