/*
 * Shows a paged history of lottery draw results for one game and opens a single draw in a dialog
 * when it is tapped. A host calls updateQuery with a game id, category code and date range. That
 * call resets paging, picks the RecyclerView layout, requests the first page through
 * GameBetTopInfoViewModel, and then chooses whether the RecyclerView or GameBetResultListView
 * displays the rows. Responses arrive on the view model's lotteryPageFlow, which loadResults
 * starts collecting in onViewCreated and feeds to both views, either replacing or appending rows.
 * The fields isLoading, hasMore and pageNumber carry paging state between the request methods, the
 * two scroll listeners and the flow collector.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.bet_result

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.coroutine.collectFlow
import delegate.ViewBindingProperty
import app.coroutine.hide as gone
import app.coroutine.show as visible
import gametype.isCk3
import gametype.isColor
import gametype.isDt
import gametype.isFsc
import gametype.isFt10
import gametype.isK3
import gametype.isKl8
import gametype.isLhc
import gametype.isPk10
import gametype.isPl3
import gametype.isSsc
import gametype.isSyxw
import gametype.isWingo
import gametype.isXodi
import gametype.isXy28
import gametype.isYdh
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentGameVietnamLotteryResultBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.network.result.lottery_result_by_page.GetLotteryResultByPageOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.ThailandBetResultDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.SolmeViaResultDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.view.GameBetResultListView
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.GameBetTopInfoViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel

/**
 * Open so subclasses can override updateQuery. game, cateCode and gameId start from the last game
 * code GameConfigManager holds when the fragment is constructed, and updateQuery replaces them.
 */
open class GameVietnamLotteryResultFragment : BaseFragment() {
    /**
     * In-flight guard. It is set when a page request is sent and cleared by a successful page or
     * by handleError, so repeated scroll triggers send only one request.
     */
    private var isLoading = false
    /**
     * True while the rows shown plus the newest page stay below the server total. Both scroll
     * listeners ask for another page only while it holds.
     */
    private var hasMore = false
    /**
     * Passed to resultDialog in showResult. It changes only through setShowLabel2.
     */
    private var showLabel2 = false
    /**
     * Next page to request, starting at 1. reloadWithDates resets it and each successful page
     * increments it, so after pages 1 and 2 load it is 3.
     */
    private var pageNumber = 1
    private val adapter = ResultAdapter()
    /**
     * A single instance reused for every non-Thai result. showResult dismisses it if visible, then
     * gives it new arguments before showing it again.
     */
    var resultDialog = SolmeViaResultDialog()
    /**
     * May be null at construction, in which case cateCode and gameId also start null until
     * updateQuery sets them.
     */
    var game: NavGameInfoOutput.Game? = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())
    var cateCode = game?.cateCode
    var gameId = game?.gameId
    /**
     * Date range of the last query. It is the default argument of the reload and fetch methods, so
     * pull-to-refresh and scroll loading reuse the same range.
     */
    private var startTime = ""
    private var endTime = ""
    /**
     * Obtained from the activity's ViewModelProvider, so the loading flag it holds is shared at
     * activity scope.
     */
    private val mainViewModel: MainViewModel by ViewBindingProperty { ViewModelProvider(requireActivity())[MainViewModel::class.java] }
    /**
     * Obtained from this fragment's ViewModelProvider with AppViewModelFactory. It sends the page
     * requests and exposes lotteryPageFlow.
     */
    private val gameBetTopInfoViewModel: GameBetTopInfoViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<BaseFragment, GameBetTopInfoViewModel>> { factory ->
        ViewBindingProperty { ViewModelProvider(this, factory)[GameBetTopInfoViewModel::class.java] }
    }
    /**
     * Inflated with no parent container. onCreateView returns its root as the fragment's view.
     */
    val binding: FragmentGameVietnamLotteryResultBinding by ViewBindingProperty {
        ViewBindingHelper.createBinding(this, FragmentGameVietnamLotteryResultBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Picks which view shows results: the custom result view for the listed game types, otherwise
     * the RecyclerView. Checks run in order and the first match wins; all but the Obsanor check test
     * gameId, while the Obsanor check tests cateCode.
     */
    fun showResultLayout() {
        // Runs before the branch, so every case, including the fallback, starts from the detail
        // state.
        binding.gameBetResultListView.showDetail()
        when {
            isPk10(gameId) -> {
                binding.gameBetResultListView.showBlockLabel(true)
                binding.gameBetResultListView.setPk10Result()
                binding.gameBetResultListView.visible()
                binding.rvLotteryResult.gone()
            }
            isFt10(gameId) -> {
                binding.gameBetResultListView.showBlockLabel(true)
                binding.gameBetResultListView.setFt10Result()
                binding.gameBetResultListView.visible()
                binding.rvLotteryResult.gone()
            }
            isSsc(gameId) -> {
                binding.gameBetResultListView.showBlockLabel(true)
                binding.gameBetResultListView.setSscResult()
                binding.gameBetResultListView.visible()
                binding.rvLotteryResult.gone()
            }
            isLhc(gameId) -> {
                binding.gameBetResultListView.showBlockLabel(true)
                binding.gameBetResultListView.setLhcResult()
                binding.gameBetResultListView.visible()
                binding.rvLotteryResult.gone()
            }
            isCk3(gameId) -> {
                binding.gameBetResultListView.showBlockLabel(true)
                binding.gameBetResultListView.setCk3Result()
                binding.gameBetResultListView.visible()
                binding.rvLotteryResult.gone()
            }
            isXy28(gameId) -> {
                binding.gameBetResultListView.showBlockLabel(true)
                binding.gameBetResultListView.setXy28Result()
                binding.gameBetResultListView.visible()
                binding.rvLotteryResult.gone()
            }
            isPl3(gameId) -> {
                binding.gameBetResultListView.showBlockLabel(true)
                binding.gameBetResultListView.setPl3Result()
                binding.gameBetResultListView.visible()
                binding.rvLotteryResult.gone()
            }
            isKl8(gameId) -> {
                binding.gameBetResultListView.showBlockLabel(true)
                binding.gameBetResultListView.setKl8Result()
                binding.gameBetResultListView.visible()
                binding.rvLotteryResult.gone()
            }
            isYdh(gameId) -> {
                binding.gameBetResultListView.showBlockLabel(true)
                binding.gameBetResultListView.setYdhResult()
                binding.gameBetResultListView.visible()
                binding.rvLotteryResult.gone()
            }
            isSyxw(gameId) -> {
                binding.gameBetResultListView.showBlockLabel(true)
                binding.gameBetResultListView.setSyxwResult()
                binding.gameBetResultListView.visible()
                binding.rvLotteryResult.gone()
            }
            // From here on the branches hide the block label, while the earlier branches show it.
            isFsc(gameId) -> {
                binding.gameBetResultListView.setFSCResult()
                binding.gameBetResultListView.visible()
                binding.gameBetResultListView.showBlockLabel(false)
                binding.rvLotteryResult.gone()
            }
            isK3(gameId) -> {
                binding.gameBetResultListView.setK3Result()
                binding.gameBetResultListView.visible()
                binding.gameBetResultListView.showBlockLabel(false)
                binding.rvLotteryResult.gone()
            }
            isXodi(gameId) -> {
                binding.gameBetResultListView.setXODIResult()
                binding.gameBetResultListView.visible()
                binding.gameBetResultListView.showBlockLabel(false)
                binding.rvLotteryResult.gone()
            }
            isDt(gameId) -> {
                binding.gameBetResultListView.setDTResult()
                binding.gameBetResultListView.visible()
                binding.gameBetResultListView.showBlockLabel(false)
                binding.rvLotteryResult.gone()
            }
            isColor(gameId) -> {
                binding.gameBetResultListView.setColorResult()
                binding.gameBetResultListView.visible()
                binding.gameBetResultListView.showBlockLabel(false)
                binding.rvLotteryResult.gone()
            }
            isWingo(cateCode) -> {
                binding.gameBetResultListView.setObsanorResult()
                binding.gameBetResultListView.visible()
                binding.gameBetResultListView.showBlockLabel(false)
                binding.rvLotteryResult.gone()
            }
            else -> {
                // No listed game type matched, so rows are shown through the adapter in
                // rvLotteryResult.
                binding.gameBetResultListView.showBlockLabel(false)
                binding.gameBetResultListView.gone()
                binding.rvLotteryResult.visible()
            }
        }
    }

    /**
     * Rebinds every adapter row so rows already drawn pick up the new skin.
     */
    override fun applySkin(skinStyle: String) {
        super.applySkin(skinStyle)
        adapter.notifyDataSetChanged()
    }

    /**
     * The defaults keep the stored range, so the refresh listener can call this with no arguments
     * and reload the same dates from page 1.
     */
    fun reloadWithDates(
            startTime: String = this.startTime,
            endTime: String = this.endTime
    ) {
        this.startTime = startTime
        this.endTime = endTime

        // Empties the adapter (null rows, no more pages) before the first page is requested.
        adapter.refreshRows(gameId, cateCode, null, false)
        pageNumber = 1
        // Cleared so the fetch below is not dropped by its guard. For example, a pull-to-refresh
        // during an open scroll request still sends page 1.
        isLoading = false

        if (LoginManager.isLogin) {
            fetchLotteryResultByPage(false, startTime, endTime)
        } else {
            fetchLotteryResultByPageForGuest(false, startTime, endTime)
        }
    }

    /**
     * Returns at once while a request is open, otherwise asks for page pageNumber with 30 rows.
     * isAppend comes back as the first value of the pair on lotteryPageFlow and decides whether
     * the page is appended or replaces the rows.
     */
    fun fetchLotteryResultByPage(
            isAppend: Boolean,
            startTime: String = this.startTime,
            endTime: String = this.endTime
    ) {
        if (isLoading) return
        isLoading = true
        gameBetTopInfoViewModel.loadLotteryResultByPage(
                isAppend,
                gameId.toString(),
                pageNumber,
                30,
                startTime,
                endTime,
                true
        )
    }

    /**
     * Same paging rules as fetchLotteryResultByPage, but calls the guest request of the view
     * model.
     */
    fun fetchLotteryResultByPageForGuest(
            isAppend: Boolean,
            startTime: String = this.startTime,
            endTime: String = this.endTime
    ) {
        if (isLoading) return
        isLoading = true
        gameBetTopInfoViewModel.loadLotteryResultByPageByGuest(
                isAppend,
                gameId.toString(),
                pageNumber,
                30,
                startTime,
                endTime,
                true
        )
    }

    /**
     * Called once from onViewCreated. The cast lets filterNotNull drop null emissions before the
     * when handles Loading, Success and Error.
     */
    fun loadResults() {
        (gameBetTopInfoViewModel.lotteryPageFlow as Flow<RepoApiResult<Pair<Boolean, GetLotteryResultByPageOutput>>?>).filterNotNull().collectFlow(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }
                is RepoApiResult.Success -> {
                    try {
                        // Each successful page is handled one second after it arrives. Until then
                        // isLoading stays true, so scroll triggers in that second are ignored.
                        delay(1000L)
                        isLoading = false
                        mainViewModel.setLoading(false)
                        binding.refreshLayout.finishRefresh()
                        val response = result.data
                        // A missing pair or body goes to handleError with an empty ErrorOutput,
                        // and an unsuccessful body goes there with its message. In both cases
                        // pageNumber does not advance.
                        if (response == null || response.second == null) {
                            handleError(ErrorOutput())
                        } else if (!response.second!!.isSuccess) {
                            handleError(ErrorOutput(response.second!!.message))
                        } else {
                            val output = response.second
                            // itemCount is read before this page's rows are added. Example: 30
                            // rows shown, 30 more arrive, total 75 gives 60 < 75, so hasMore is
                            // true. A next page of 15 gives 75 < 75, so it is false.
                            hasMore =
                                    adapter.itemCount + (output?.rows?.size ?: 0) < (output?.total
                                            ?: 0)
                            // first tells whether the page is appended to the shown rows
                            if (response.first) {
                                adapter.appendRows(output?.rows, hasMore)
                                binding.gameBetResultListView.updateList(output)
                            } else {
                                adapter.refreshRows(gameId, cateCode, output?.rows, hasMore)
                                binding.gameBetResultListView.refreshList(output)
                            }
                            // Judged on the adapter's count even when the custom result view is
                            // the one on screen.
                            binding.containerNoData.isVisible = adapter.itemCount == 0

                            // Advances only after a page is applied, so a failed request is
                            // retried with the same page number on the next trigger.
                            pageNumber++
                        }
                    } catch (e: Exception) {
                        // Any exception while applying the page is routed to handleError so
                        // isLoading does not stay true.
                        e.printStackTrace()
                        handleError(ErrorOutput(e.message))
                    }
                }
                is RepoApiResult.Error -> {
                    handleError(result.error)
                }
            }
        }
    }

    /**
     * Clears the guard, hides the shared loading indicator and stops the refresh animation, so a
     * later scroll or refresh can send a new request.
     */
    private fun handleError(output: ErrorOutput) {
        // Exceptions from these calls are printed rather than passed to the flow collector.
        try {
            isLoading = false
            mainViewModel.setLoading(false)
            binding.refreshLayout.finishRefresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Installs the row-tap handler and the bottom-of-list paging trigger on the RecyclerView.
     */
    private fun setupResultList() {
        adapter.setOnResultClickListener(object : ResultAdapter.OnResultClickListener {
            override fun onResultClick(data: LastLotteryOutputData, list: List<*>) {
                showResult(data, list)
            }
        })
        binding.rvLotteryResult.adapter = adapter
        binding.rvLotteryResult.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only when the list cannot move further down.
                // Each scroll-state change at the bottom triggers a fetch, and the isLoading guard
                // drops duplicates.
                if (hasMore && !recyclerView.canScrollVertically(1)) {
                    if (LoginManager.isLogin) {
                        fetchLotteryResultByPage(true)
                    } else {
                        fetchLotteryResultByPageForGuest(true)
                    }
                }
            }
        })
    }

    private fun setupResultView() {
        // The custom view reports reaching its end through onScrollToBottom, which follows the
        // same paging path as the RecyclerView.
        binding.gameBetResultListView.setInteractionListener(object : GameBetResultListView.OnViewInteractionListener {
            override fun onScrollToBottom() {
                if (hasMore) {
                    if (LoginManager.isLogin) {
                        fetchLotteryResultByPage(true)
                    } else {
                        fetchLotteryResultByPageForGuest(true)
                    }
                }
            }
        })
        binding.gameBetResultListView.hideResultUrlLayout()
    }


    private fun bindRefreshListener() = with(binding) {
        refreshLayout.setOnRefreshListener {
            // Reloads from page 1 with the stored start and end times.
            reloadWithDates()
        }
    }

    /**
     * Entry point for a new game or date range.
     */
    open fun updateQuery(
            gameId: Long?,
            cateCode: String?,
            minDate: String,
            maxDate: String
    ) {
        startTime = minDate
        endTime = maxDate
        // Stored before the calls below because updateLayoutManager, reloadWithDates and
        // showResultLayout all read gameId or cateCode.
        this.gameId = gameId
        this.cateCode = cateCode
        // Empties the custom view so rows of the previous game do not stay while the first new
        // page is loading.
        binding.gameBetResultListView.clearList()
        updateLayoutManager()
        reloadWithDates(minDate, maxDate)
        // Runs after the request is sent, using the new gameId and cateCode to decide which view
        // is visible.
        showResultLayout()
    }

    fun updateLayoutManager() {
        // Looks up the category through the game code mapped from gameId, not through the cateCode
        // field.
        val gameData = GameConfigManager.getGameDataByCode(
            GameConfigManager.getGameCodeByGameId(gameId)
        )
        // Example: category "vnmg" gets a single vertical column. Any other category, or no game
        // data at all, gets a two-column grid.
        if (gameData?.cateCode !in arrayOf("ph3d", "ph6d", "phmg","vnmg", "fgcolorgame")) {
            binding.rvLotteryResult.layoutManager = GridLayoutManager(activity, 2)
        } else {
            binding.rvLotteryResult.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }
    }

    fun refreshAdapter() {
        // Rebinds every row of whatever adapter the RecyclerView currently holds.
        binding.rvLotteryResult.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners are attached before loadResults starts collecting, so the first page lands in
        // a wired-up list.
        setupResultList()
        bindRefreshListener()
        setupResultView()
        loadResults()
    }

    fun setLabelsText(label1: String, showTitle: Boolean) {
        binding.gameBetResultListView.setLabels(label1, showTitle)
    }

    fun setShowLabel2(showLabel2: Boolean) {
        // Only stored here. It is read the next time showResult opens the shared dialog.
        this.showLabel2 = showLabel2
    }

    fun setLabel2Visible(visible: Boolean) {
        binding.gameBetResultListView.setLabel2Layout(visible)
    }

    /**
     * Logs the type name, then passes it unchanged to the result view.
     */
    fun setResultShowType(typeName: String) {
        Log.d("GameVietnamResultFrag","typeName => $typeName")
        binding.gameBetResultListView.setBetResultShowType(typeName)
    }

    // Thai games show their results in a separate dialog
    fun showResult(data: LastLotteryOutputData, result: List<*>) {
        // The Thai check uses the play-data category of the tapped draw's gameId, not the
        // fragment's cateCode.
        val playGame = GameConfigManager.getPlayDataGameByGameId(data.gameId.toString())
        var isThailand = false
        if (playGame?.cateCode == "thai") {
            isThailand = true
        }
        if (isThailand) {
            val thailandBetResultDialogTag = "GameThailandBetResultDialog"
            // Removes a dialog still attached under the same tag, so at most one Thai result
            // dialog is present.
            val existingFragment = parentFragmentManager.findFragmentByTag(thailandBetResultDialogTag)
            if (existingFragment != null) {
                parentFragmentManager.beginTransaction()
                    .remove(existingFragment)
                    .commit()
            }
            // A draw with no turn number is passed as an empty string.
            val dialog = ThailandBetResultDialog.newInstance(gameId,data.turnNum ?: "")
            dialog.setResultType(SolmeViaResultDialog.ResultType.RECORD_RESULT)
            dialog.setBetResultList(result)
            dialog.show(parentFragmentManager, thailandBetResultDialogTag)

        } else {
            // The shared dialog is dismissed first when it is on screen, then reconfigured and
            // shown again.
            if (resultDialog.isVisible) {
                resultDialog.dismiss()
            }
            resultDialog.setResultArgs(
                gameId,
                data.turnNum ?: "",
                result,
                SolmeViaResultDialog.ResultType.RECORD_RESULT,
                showLabel2
            )
            resultDialog.show(parentFragmentManager, null)
        }
    }

    companion object

}
