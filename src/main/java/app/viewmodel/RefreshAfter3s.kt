/*
 * Waits three seconds, then triggers the view model's lottery refresh once.
 */
package app.viewmodel

import kotlinx.coroutines.delay

/** 延迟 3 秒后刷新 */
class RefreshAfter3s(private val viewModel: LotteryViewModel) {
    suspend operator fun invoke() {
        delay(3000)
        viewModel.refreshLottery()
    }
}
