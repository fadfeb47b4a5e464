/*
 * Shows a paged list of bet records with three category tabs, a status filter, a date range and
 * summary totals. Two record flows from the view model each feed recordAdapter and the three total
 * labels: one carries generic order output, the other lottery settled output. Refresh, load-more
 * and selection handlers update the shared state (currentPage, selectedCategory, selectedStatus,
 * startTime, endTime) and then call loadGameRecords. The flows use currentPage to choose between
 * replacing and appending records. On failure they reset currentPage from the number of items
 * already shown.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.base2.BaseActivity
import ui.taldator.TaldaTorAdapter
import ui.taldator.ItemListAdapter
import ui.taldator.TitleTabAdapter
import betrecordmapper.toOtherRecordCards
import betrecordmapper.toSettledRecordCards
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import coroutine.CoroutineHandlers
import app.coroutine.CoroutineLauncher
import app.binding.TaldaTorViewBinding
import app.dialog.DatePickerFragment
import fragment.BaseBindingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorSecondOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorViewModel
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.LimitPopupHeightSpinner
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.constants.StringRes
import app.viewmodel.GameCateViewModel
import app.viewmodel.HomeViewModel2
import java.util.Calendar

class TaldaTorFragment : BaseBindingFragment<TaldaTorViewBinding>() {
    companion object {
        private const val KEY_STATUS = "key_status"
        /**
         * Stores the status as a Parcelable argument under KEY_STATUS, so TaldaTorStatus must be
         * Parcelable; with no argument the status is AllStatus.
         */
        fun newInstance(status: TaldaTorStatus = TaldaTorStatus.AllStatus) =
            TaldaTorFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_STATUS, status)
                }
            }
    }

    // 当前页码
    private var currentPage = 1

    // 游戏分类卡片
    val categoryAdapter by lazy {
        TitleTabAdapter()
    }

    /**
     * Stays null until a tab is picked, so onRefresh and onLoadMore pass a null category before
     * any tab selection.
     */
    private var selectedCategory: CategoryTab? = null
    private var selectedGame: FilterOption? = null
    /**
     * Read by the lottery flow: only PendingStatus makes isPending true, so null counts as not
     * pending.
     */
    private var selectedStatus: TaldaTorStatus? = null

    // 初始化数据
    private val categories = listOf(
        CategoryTab("全部游戏", HomeFirstLevelMenuCategory.All),
        CategoryTab("体育", HomeFirstLevelMenuCategory.Sport),
        CategoryTab("电竞", HomeFirstLevelMenuCategory.EGame),
    )

    /**
     * Keyed by tab name with a (name, category) pair as the value; onCategoryTabSelected reads
     * .second. Tabs that share a name would collapse into one entry.
     */
    private val categoryMap = mapOf(
        categories[0].tabName to (categories[0].tabName to categories[0].category),
        categories[1].tabName to (categories[1].tabName to categories[1].category),
        categories[2].tabName to (categories[2].tabName to categories[2].category)
    )

    /**
     * Both adapters stay null until assigned, and the ?. calls on them do nothing while they are
     * null.
     */
    private var gameAdapter: ItemListAdapter? = null
    private var filterAdapter: ItemListAdapter? = null
    private val binding by buildBinding<TaldaTorFragment, TaldaTorViewBinding>()
    val taldaTorViewModel by buildViewModel<TaldaTorFragment, TaldaTorViewModel>()
    private val homeViewModel
            by buildHomeViewModel()
    private val mainGameCateViewModel by activityViewModels<GameCateViewModel>()
    val recordAdapter by lazy {
        // The adapter callback runs fixRecyclerScroll, which only acts on Android 9 and below.
        TaldaTorAdapter {
            fixRecyclerScroll()
        }
    }

    /**
     * The order matches the spinner positions, since onStatusSelected indexes this list directly
     * by position; a position outside 0..1 throws.
     */
    private val statusItems = listOf(
        TaldaTorStatus.PendingStatus,
        TaldaTorStatus.SettledStatus
    )

    private val categoryIndex = 0
    private val pageSize = 10
    /**
     * -1 marks an unset date; updateDateLabels then shows the current time instead of a chosen
     * day.
     */
    private var startTime = -1L
    private val dateFormat = "yyyy-MM-dd HH:mm:ss"
    private var endTime = -1L


    // Android 9 及以下对记录列表执行一次闪动动画
    private fun fixRecyclerScroll() {
        // Build.VERSION_CODES.P is API 28, so newer devices skip the pulse entirely.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                currentBinding().rvRecords?.let { pulseView(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 可见状态
    private fun observeVisibility() {
        // Maps the activity-scoped visible state onto onHiddenChanged, inverting it because that
        // callback takes a hidden flag; collection is tied to viewLifecycleOwner.
        CoroutineLauncher.launch(
            mainGameCateViewModel.getVisibleStateFlow(),
            viewLifecycleOwner
        ) { isVisible ->
            onHiddenChanged(!isVisible)
        }
    }

    private fun observeRecordFlows() {
        // Generic order flow: its result carries an ApiOutput whose t holds both the record rows
        // and the totals.
        CoroutineLauncher.launch(
            flow = taldaTorViewModel.getTaldaTorThirdOrderOutputFlow(),
            scope = this
        ) { result ->
            /**
             * 显示投注记录错误弹窗
             *
             * @param errorOutput 错误信息
             */
            fun showRecordError(errorOutput: ErrorOutput) {
                // Ceiling division resets the page to the number of pages actually shown. For
                // example, 23 items gives (23+9)/10 = 3. An empty list gives 0, so the next
                // load-more requests page 1 again.
                currentPage = (recordAdapter.itemCount + pageSize - 1) / pageSize
                (activity as? BaseActivity<*>)?.showError(errorOutput)

                // 收起加载状态
                mainGameCateViewModel.setLoading(false)
            }

            // Loading only raises the loading flag and returns, leaving the list and totals
            // untouched.
            if (result == RepoApiResult.Loading) {
                mainGameCateViewModel.setLoading(true)
                return@launch
            }
            // Results that are neither Success nor Error return here without clearing the loading
            // flag.
            if (result !is RepoApiResult.Success) {
                if (result is RepoApiResult.Error) {
                    showRecordError(result.error)
                }
                return@launch
            }

            try {
                // A data object of another type throws ClassCastException, which the catch below
                // turns into the load-failed message.
                val res = result.data as ApiOutput<OtherTaldaTorSecondOutput>?
                if (res?.success == true) {
                    // 成功后再把 loading 收起来，并更新列表和汇总数据。
                    mainGameCateViewModel.setLoading(false)
                    // Page 1 replaces the list (refresh or new filter), and any later page appends
                    // to it; a null t yields an empty list.
                    if (currentPage != 1) {
                        recordAdapter.appendData(res.t?.toOtherRecordCards() ?: arrayListOf())
                    } else {
                        recordAdapter.setData(res.t?.toOtherRecordCards() ?: arrayListOf())
                    }
                    // The binding is fetched before the switch to the main dispatcher and then
                    // used inside it.
                    val viewBinding = currentBinding()
                    withContext(Dispatchers.Main + CoroutineHandlers.exceptionHandler()) {
                        // 在主线程更新汇总数据。
                        val summary = res.t
                        // "%.2f" rounds to two decimals using the default locale, so 1234.5
                        // becomes "1234.50"; null totals show "0.00".
                        viewBinding.tvTotalTurnover.text = "%.2f".format(summary?.totalTurnover ?: 0.0)
                        viewBinding.tvTotalProfitLoss.text = "%.2f".format(summary?.totalProfitAndLoss ?: 0.0)
                        viewBinding.tvTotalEffectiveTurnover.text = "%.2f".format(summary?.totalEffectiveTurnover ?: 0.0)
                    }
                } else {
                    // A response with success not true reports the server's own msg and code.
                    showRecordError(ErrorOutput(res?.msg, res?.code))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // 解析结果异常时显示错误弹窗。
                showRecordError(ErrorOutput().apply {
                    msg = getString(StringRes.loadFailed)
                })
            }
        }
        // Lottery order flow: same Loading/Error/Success handling, but the result is a
        // BetSettledOutput with totals at its top level.
        CoroutineLauncher.launch(
            flow = taldaTorViewModel.getTaldaTorLotteryOrderListFlow(),
            scope = this
        ) { result ->
            /**
             * 显示投注记录错误弹窗
             *
             * @param errorOutput 错误信息
             */
            fun showRecordError(errorOutput: ErrorOutput) {
                currentPage = (recordAdapter.itemCount + pageSize - 1) / pageSize
                (activity as? BaseActivity<*>)?.showError(errorOutput)

                // 收起加载状态
                mainGameCateViewModel.setLoading(false)
            }

            if (result == RepoApiResult.Loading) {
                mainGameCateViewModel.setLoading(true)
                return@launch
            }
            if (result !is RepoApiResult.Success) {
                if (result is RepoApiResult.Error) {
                    showRecordError(result.error)
                }
                return@launch
            }

            try {
                val res = result.data as BetSettledOutput?
                if (res != null && res.isSuccess) {
                    // 成功后再把 loading 收起来，并更新列表和汇总数据。
                    mainGameCateViewModel.setLoading(false)
                    // 根据当前是否为未结算状态切换列表模型。
                    val isPending = selectedStatus is TaldaTorStatus.PendingStatus
                    // The card model depends on the selected status, so changing the status
                    // between request and response changes how rows are mapped.
                    val records = res.toSettledRecordCards(isPending)
                    if (currentPage != 1) {
                        recordAdapter.appendData(records)
                    } else {
                        recordAdapter.setData(records)
                    }
                    val viewBinding = currentBinding()
                    withContext(Dispatchers.Main + CoroutineHandlers.exceptionHandler()) {
                        // 在主线程更新 CP 汇总数据。
                        viewBinding.tvTotalTurnover.text = "%.2f".format(res.totalTurnover)
                        viewBinding.tvTotalProfitLoss.text = "%.2f".format(res.totalProfitAndLoss)
                        viewBinding.tvTotalEffectiveTurnover.text = "%.2f".format(res.totalEffectiveTurnover)
                    }
                } else {
                    // Either a null response or isSuccess false lands here; res?.message supplies
                    // the error text.
                    showRecordError(ErrorOutput(res?.message, res?.code))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // 解析结果异常时显示错误弹窗。
                showRecordError(ErrorOutput().apply {
                    msg = getString(StringRes.loadFailed)
                })
            }
        }
    }

    /**
     * 下拉刷新：重新加载当前分类的第一页
     */
    private fun onRefresh(binding: TaldaTorViewBinding, layout: SmartRefreshLayout) {
        // Passes true to request the first page again; finishRefresh(1000) closes the header after
        // a 1000 ms delay, whether or not the load has finished.
        loadGameRecords(binding, selectedCategory?.category, true)
        layout.finishRefresh(1000)
    }

    /**
     * 上拉加载下一页
     */
    private fun onLoadMore(binding: TaldaTorViewBinding, layout: SmartRefreshLayout) {
        // The page is bumped before loading so the request targets the next page; if it fails,
        // showRecordError recomputes the page.
        currentPage++
        loadGameRecords(binding, selectedCategory?.category)
        // The footer closes at once and does not wait for the flow result.
        layout.finishLoadMore()
    }

    /**
     * 选择状态筛选项
     */
    private fun onStatusSelected(binding: TaldaTorViewBinding, spinner: LimitPopupHeightSpinner, position: Int) {
        val statusLabel = binding.tvStatus
        // The spinner position selects the status, which is stored before updateButtonStates reads
        // it.
        val status = statusItems[position]
        selectedStatus = status
        updateButtonStates(binding)
        val statusText = statusLabel.context?.getString(status.titleRes) ?: ""
        // The filter list is rebuilt only when the label text changes, with each title paired with
        // whether it equals the new selection; reselecting the current status skips this.
        if (statusLabel.text != statusText) {
            statusLabel.text = statusText
            val items = ArrayList<Pair<String, Boolean>>()
            for (item in statusItems) {
                statusLabel.context?.getString(item.titleRes)?.let { title ->
                    items.add(title to (title == statusText))
                }
            }
            filterAdapter?.setItems(items)
        }
        // The popup is dismissed in every case, including when the selection did not change.
        spinner.dismissPopup()
    }

    /**
     * 选择分类标签
     */
    private fun onCategoryTabSelected(
        tabAdapter: TitleTabAdapter,
        binding: TaldaTorViewBinding,
        tab: CategoryTab,
        position: Int
    ) {
        selectedCategory = tab
        tabAdapter.setSelectedTab(tab.tabName)
        binding.rvCategoryTabs.smoothScrollToPosition(position)
        // Builds the game list from the category stored in categoryMap; a tab name missing from
        // the map passes null.
        buildGameList(tab, categoryMap[tab.tabName]?.second)
        updateGameSpinner(binding)
        // 只有彩票分类显示状态筛选
        if (tab.category == HomeFirstLevelMenuCategory.GameMenu.CP) {
            binding.layoutStatusFilter.visibility = View.VISIBLE
            updateStatusSpinner(binding)
        } else {
            binding.layoutStatusFilter.visibility = View.INVISIBLE
        }
        updateButtonStates(binding)
        // Summary views are reset here, so the old totals do not stay visible after the category
        // changes.
        resetSummaryViews()
    }

    private fun updateDateLabels() {
        // A value below 0 falls back to the current time for display only; startTime itself stays
        // at -1.
        currentBinding()
            .tvStartDate.text =
            TimeUtil.format(if (startTime < 0) System.currentTimeMillis() else startTime, dateFormat)
        currentBinding()
            .tvEndDate.text =
            TimeUtil.format(if (endTime < 0) System.currentTimeMillis() else endTime, dateFormat)
    }

    /**
     * 日期选择回调：记录开始或结束日期
     */
    private fun onDatePicked(
        dialog: DatePickerFragment,
        isStart: Boolean,
        year: Int,
        month: Int,
        dayOfMonth: Int
    ) {
        // Runs in the dialog's lifecycleScope on Main, so the update is cancelled if the dialog is
        // destroyed first.
        dialog.lifecycleScope.launch(Dispatchers.Main + CoroutineHandlers.exceptionHandler()) {
            // Sets midnight local time of the picked day. The month is zero-based as Calendar
            // expects, so picking 2 gives March.
            val millis = Calendar.getInstance().apply {
                set(year, month, dayOfMonth, 0, 0, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            // Both the start and end dates are stored as midnight, so an end date of a given day
            // marks the start of that day.
            if (isStart) {
                startTime = millis
            } else {
                endTime = millis
            }
            updateDateLabels()
        }
    }
}
