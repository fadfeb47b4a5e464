/*
 * Shows recent lottery open numbers as a grid of odd and even cells. initViews sets up the
 * RecyclerView's margins, grid spans, adapter and spacing, then starts observing the
 * activity-scoped view model's list state. Each emission is reduced to parsed numbers and fed into
 * the shared roadMapGrid on a background coroutine. The update waits while the list is still
 * loading, then submits the cells on the main thread. collectJob holds the latest update, and each
 * new emission cancels the previous one.
 */
package app.obsanor.roadmap

import android.graphics.Color
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.FragmentObsanorResultContinuousBinding
import app.chat.DensityUtils
import app.coroutine.CoroutineContexts
import app.coroutine.CoroutineLauncher
import app.coroutine.ViewLayoutUtils
import app.decoration.SpacingItemDecoration
import delegate.FragmentLazy as FragmentDelegate
import app.viewmodel.AppViewModelFactory
import app.viewmodel.LotteryViewModel as TopInfoViewModel
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.RoadMapGridData
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.RoadMapItemData

/**
 * 连续走势图：按开奖号码的单双展示走势。
 * */
class ContinuousResultFragment : BaseBindingFragment<FragmentObsanorResultContinuousBinding>() {

    private val appFactory: AppViewModelFactory = AppViewModelFactory.getInstance()

    /**
     * Scoped to the activity, so fragments of the same activity built with the same factory share
     * this instance and its listStateFlow.
     */
    private val topInfoViewModel: TopInfoViewModel by FragmentDelegate {
        ViewModelProvider(requireActivity(), appFactory)
            .get(TopInfoViewModel::class.java)
    }

    override val binding: FragmentObsanorResultContinuousBinding by FragmentDelegate {
        ViewBindingHelper.createFragmentBinding(
            this,
            FragmentObsanorResultContinuousBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    /**
     * Returns the same lazily created binding that the base class uses.
     */
    fun provideBinding(): FragmentObsanorResultContinuousBinding {
        return binding
    }

    private val roadMapGrid: RoadMapGridData by lazy {
        // Created once per fragment instance and reused by every update; only its columns value is
        // read directly here.
        RoadMapGridData("", "", null, null, null, 10, 6)
    }

    override fun FragmentObsanorResultContinuousBinding.initViews() {
        // 初始化RecyclerView
        recyclerView.apply {
            // 左边距
            val gapX = 21f * DensityUtils.density()
            // A size strictly between 0 and 1 px is raised to 1 so it cannot round to 0; other
            // sizes round normally, e.g. density 2.75 gives 57.75, which becomes 58.
            val gapX0 = (if (gapX > 0 && gapX < 1) 1F else gapX).roundToInt()

            // 上边距
            val gapY = 7 * DensityUtils.density()
            val intDimenY = (if (gapY > 0 && gapY < 1) 1F else gapY).roundToInt()

            // 右边距
            val width = 21 * DensityUtils.density()
            val intDimenWidth = (if (width > 0 && width < 1) 1F else width).roundToInt()
            // Receives the left, top and right margins computed above.
            ViewLayoutUtils.setMargins(
                this,
                gapX0,
                intDimenY,
                intDimenWidth
            )

            // 按网格列数设置GridLayoutManager
            val spanCount = roadMapGrid.columns
            // Each grid row holds roadMapGrid.columns cells.
            layoutManager = GridLayoutManager(context, spanCount)

            // 设置适配器
            adapter = RoadMapAdapter()

            // 添加自定义的ItemDecoration来控制间距
            // 水平间距为12dp，垂直间距为2dp
            val horizontalSpacing = 12 * DensityUtils.density()
            val intDimenX0 = (if (horizontalSpacing > 0 && horizontalSpacing < 1) 1F else horizontalSpacing).roundToInt()
            val verticalSpacing = 2 * DensityUtils.density()
            val intDimenY0 = (if (verticalSpacing > 0 && verticalSpacing < 1) 1F else verticalSpacing).roundToInt()
            val itemDecoration = SpacingItemDecoration(
                mHorizontal = intDimenX0,
                mVertical = intDimenY0
            )
            addItemDecoration(itemDecoration)
        }

        // Started after the adapter is set, because each update looks the adapter up from the
        // RecyclerView.
        observeLastLotteries(this)
    }

    /**
     * 偶数为"E"（蓝色），奇数为"O"（红色），其余返回null
     */
    private fun getRoadMapItemAt(sequNumber: Int): RoadMapItemData? {
        // For a negative odd number the remainder is -1, so e.g. -3 yields null, while -4 still
        // yields a blue "E" titled "-4".
        return when (sequNumber % 2) {
            0 -> RoadMapItemData("E").apply {
                title = sequNumber.toString()
                color = Color.parseColor("#3C8CFF")
            }
            1 -> RoadMapItemData("O").apply {
                title = sequNumber.toString()
                color = Color.parseColor("#FF5050")
            }
            else -> null
        }
    }

    private fun observeLastLotteries(rootBinding: FragmentObsanorResultContinuousBinding) {
        CoroutineLauncher.collectIn(
            topInfoViewModel.listStateFlow,
            viewLifecycleOwner,
            Dispatchers.Default
        ) { data ->
            // 取最近60条，倒序后解析开奖号码
            val openNums = (data as? TopInfoViewModel.LotteryListState.ListLoadedState)?.lotteryData.orEmpty().takeLast(60)
                .reversed()
                .mapNotNull { it.openNum?.toIntOrNull() }
            // The list was cut to its last 60 entries and reversed, and entries whose openNum is
            // null or not an integer were dropped, so fewer than 60 numbers may remain. Cancelling
            // here stops an older update, including its wait loop, from submitting a stale grid
            // after a newer one.
            collectJob?.cancel()
            // Inside the lambda, this is the number being placed, which getRoadMapItemAt turns
            // into a cell.
            collectJob = lifecycleScope.launch(Dispatchers.Default + CoroutineContexts.errorHandler()) {
                // 更新网格数据
                val hitIndexList = roadMapGrid.updateRoadMapResults(openNums) { _ ->
                    getRoadMapItemAt(this)
                }

                // 等待刷新结束后再更新UI
                while (topInfoViewModel.listStateFlow.value is TopInfoViewModel.LotteryListState.ListLoadingState) {
                    // Polls every 200 ms until the state is no longer loading; this is a
                    // suspension point, so the cancellation above ends the loop.
                    delay(200)
                }
                // 切换主线程
                withContext(Dispatchers.Main) {
                    // 更新RecyclerView
                    (rootBinding.recyclerView.adapter as? RoadMapAdapter)?.apply {
                        // If the adapter is no longer a RoadMapAdapter, the safe cast skips the
                        // submit.
                        submitList(hitIndexList)
                    }
                }
            }
        }
    }

    /**
     * Holds only the most recent update job, replaced on each emission.
     */
    private var collectJob: Job? = null

}
