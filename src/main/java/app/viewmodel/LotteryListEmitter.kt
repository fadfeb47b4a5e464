/*
 * Publishes at most the first ten items of list as a ListLoadedState on latestLotteryFlow.
 */
package app.viewmodel

/** 彩票列表取前 10 条 */
class LotteryListEmitter(
    private val viewModel: LotteryViewModel,
    private val list: List<Any?>,
) {
    suspend operator fun invoke() {
        viewModel.latestLotteryFlow.emit(
            LotteryViewModel.LotteryListState.ListLoadedState(list.take(10) as List<Nothing>)
        )
    }
}
