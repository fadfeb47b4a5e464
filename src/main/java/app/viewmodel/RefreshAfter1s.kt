/*
 * Waits one second, then triggers the view model's lottery refresh once.
 */
package app.viewmodel

import kotlinx.coroutines.delay

/** 延迟 1 秒后刷新 */
class RefreshAfter1s(private val viewModel: LotteryViewModel) {
    suspend operator fun invoke() {
        delay(1000)
        viewModel.refreshLottery()
    }
}
