/*
 * Shows a per-game daily betting report for the date passed in the launching Intent, in a list
 * whose rows open a betting-record screen for that game. onCreate reads the date, wires the back
 * and menu buttons, the drawer fragment, pull-to-refresh and the list, starts collecting the view
 * model's dailyReport, then requests the report; pull-to-refresh repeats the same request. On
 * success, zeroed rows built from the configured games are overlaid with the report's matching
 * rows. Errors, null data and exceptions all go through one local handler that shows the error and
 * clears the loading and refresh state.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_info

import adapters.ThirdGameJackpotAdapter
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import databinding.ActivityBetInfoBinding
import delegate.ActivityPropertyDelegate
import extensions.defaultCommit
import extensions.launchCollect
import extensions.setBackgroundColorRes
import extensions.setBackgroundDrawableRes
import fragment.BindingMode
import fragment.ViewBindingHelper
import listener.ChipClickListener
import app.core.NavRoutes
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BetDailyReportOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.BettingRecordType
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import org.greenrobot.eventbus.EventBus
import app.util.DimensionUtils
import app.viewmodel.AppViewModelFactory
import viewmodel.BetViewModel

class BetInfoActivity : RedEnvelopeRainActivity() {

    /**
     * Report date read once in onCreate, defaulting to 0 when the extra is absent; it is both
     * formatted for every request and forwarded unchanged to the records screen.
     */
    private var turnDate = 0L
    private val adapter = ThirdGameJackpotAdapter()
    private val betViewModel: BetViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityPropertyDelegate<BetViewModel>> { factory ->
        ActivityPropertyDelegate { ViewModelProvider(this, factory).get(BetViewModel::class.java) }
    }
    private val binding by ActivityPropertyDelegate {
        ViewBindingHelper.inflate(this, ActivityBetInfoBinding::class.java, BindingMode.INFLATE)
    }

    private fun setupRefresh() {
        // Only issues the request; the collector in loadBetDetails receives the result and is what
        // stops the refresh indicator, on success and on error alike.
        binding.refreshLayout.setOnRefreshListener { betViewModel.fetchDailyReport(TimeUtil.formatDate(turnDate)) }
    }

    private fun setupResultFragment() {
        binding.let {
            try {
                val containerId = R.id.bet_bar_container
                val barName = TallaNixFragment::class.java.simpleName
                val fragmentManager = supportFragmentManager
                // A TallaNixFragment already registered under this tag is reused rather than adding
                // a second one.
                val fragment = when (val found = fragmentManager.findFragmentByTag(barName)) {
                    is TallaNixFragment -> found.apply {
                        // Reuse path: the existing fragment is shown again instead of being added
                        // a second time.
                        defaultCommit(fragmentManager, this, barName, false, null) { show(this@apply) }
                    }

                    else -> TallaNixFragment.newInstance().apply {
                        defaultCommit(fragmentManager, this, barName, false, null) { add(containerId, this@apply, barName) }
                    }
                }
                fragment.setLeftClickListener { binding.drawerLayout.closeDrawers() }
                it.drawerContent.layoutParams.width = DimensionUtils.getDesignHeight()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setupRecyclerView() {
        adapter.setOnItemClickListener(object : ChipClickListener<BetDailyReportOutput.Data> {
            override fun onItemClick(select: BetDailyReportOutput.Data) {
                // The records screen gets the Details type, the tapped game's id and name, and the
                // same turnDate, so it can query that game for the same day.
                startActivity(Intent(this@BetInfoActivity, NavRoutes.bettingRecordActivity).apply {
                    putExtra("key_type", BettingRecordType.Details.ordinal)
                    putExtra("key_select_game_id", select.gameId)
                    putExtra("key_select_game_name", select.gameName)
                    putExtra("key_turn_date", turnDate)
                })
            }
        })
        binding.recyclerView.let {
            it.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL, false
            )
            it.adapter = adapter
        }
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener { onBackPressed() }
        binding.btnMenu.setOnClickListener {
            hideKeyboard(this)
            when {
                // Opening the drawer first posts GameMenuRefreshEvent so subscribers can refresh
                // the menu; closing posts nothing.
                binding.drawerLayout.isDrawerOpen(binding.drawerContent) -> binding.drawerLayout.closeDrawers()
                else -> {
                    EventBus.getDefault().post(GameMenuRefreshEvent())
                    binding.drawerLayout.openDrawer(binding.drawerContent)
                }
            }
        }
    }

    private fun buildDailyReportList(): MutableList<BetDailyReportOutput.Data> {
        val list = mutableListOf<BetDailyReportOutput.Data>()
        try {
            // A game is skipped when isValidGame fails, its code is "TTHB", or its id is below
            // 110; a null id counts as 0 and is skipped too.
            GameConfigManager.getNavGameInfoData()?.games?.forEach { game ->
                if (!GameConfigManager.isValidGame(game) || game.code == "TTHB" || (game.id ?: 0L) < 110L) return@forEach
                // Zeroed placeholder, so a game with no bets that day still appears with zero
                // totals and count.
                val data = BetDailyReportOutput.Data().apply {
                    gameId = game.id
                    gameName = game.name
                    rewardRebate = 0.0
                    totalMoney = 0.0
                    count = 0
                }
                list.add(data)
            }
        } catch (e: Exception) {
            // An exception stops the loop, but the rows added before it are still returned.
            e.printStackTrace()
        }
        return list
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        binding.run {
            // Resource names are built from the skin name; for example, "Blue" gives
            // "skin_bar_blue" and "skinAccentBlueSelect".
            toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
            blockLabel.setBackgroundColorRes("skinAccent${skinStyle}Select")
            // Rows are redrawn so that they pick up the new skin.
            adapter.notifyDataSetChanged()
        }
    }

    // ✅ 查詢下注歷史詳情方法
    private fun loadBetDetails() {
        // The collector is registered before onCreate sends the first request, and every later
        // refresh result arrives here too.
        launchCollect(betViewModel.dailyReport, this) { result ->
            fun onError(error: ErrorOutput?) {
                Log.e(TAG, "查詢 下注歷史詳情 失敗!!!")
                // Toasting the error, clearing the spinner and finishing the refresh are posted to
                // the main thread together.
                postToMainThread {
                    showError(error ?: ErrorOutput())
                    mainViewModel.setLoading(false)
                    binding.refreshLayout.finishRefresh()
                }
            }

            when (result) {
                is RepoApiResult.Loading -> mainViewModel.setLoading(true)

                is RepoApiResult.Success -> {
                    try {
                        mainViewModel.setLoading(false)
                        binding.refreshLayout.finishRefresh()
                        val report = result.data
                        // A success result that carries no data is treated as an error with a
                        // default ErrorOutput.
                        if (report == null) {
                            onError(ErrorOutput())
                            return@launchCollect
                        }
                        when (report.success) {
                            true -> {
                                Log.i(TAG, "查詢 下注歷史詳情 成功!!!")
                                // Report rows replace placeholders by gameId but keep the
                                // configured name. For example, with configured ids 110 and 120
                                // and one report row for 120, position 1 becomes that row renamed
                                // and 110 stays zeroed. Report rows whose ids are not configured
                                // are dropped, and when two rows share an id the later one wins.
                                buildDailyReportList().run {
                                    forEachIndexed { i, data ->
                                        report.rows?.forEach {
                                            if (data.gameId == it.gameId) {
                                                it.gameName = get(i).gameName
                                                set(i, it)
                                            }
                                        }
                                    }
                                    adapter.setData(this)
                                }
                            }

                            else -> onError(report.errorOutput)
                        }
                    } catch (e: Exception) {
                        // Any exception while handling a success is reported with the generic
                        // request_error message.
                        e.printStackTrace()
                        onError(ErrorOutput(getString(R.string.request_error)))
                    }
                }

                is RepoApiResult.Error -> onError(result.error)

                // A null emission carries no state change and is ignored.
                null -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        turnDate = intent.getLongExtra("key_turn_date", 0L)
        setupClickListeners()
        setupResultFragment()
        setupRefresh()
        setupRecyclerView()
        // The collection is set up before the fetch below, so the first response is not missed.
        loadBetDetails()
        // ✅ 在 Activity onCreate 中直接調用 API
        betViewModel.fetchDailyReport(TimeUtil.formatDate(turnDate))
    }

    companion object {
        private const val TAG = "BetInfoActivity"
    }
}
