/*
 * Shows today's settled bets as a paged list under three summary totals, with a side drawer menu
 * and a back button. resetData clears the totals and list, sets page to 1 and calls requestData;
 * pull-to-refresh runs the same reset, and scrolling to the bottom calls requestData again to
 * append the next page. requestData hands a BetSettleRequest to GameTodayWinViewModel, whose
 * settledResult and settledError LiveData feed onSettledLoaded and onSettledError. The fields
 * loading, refreshing, hasMore and page carry paging state between a request and its reply.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.settled_up_today

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import app.core.NavRoutes
import delegate.ActivityBindingDelegate
import ext.defaultCommit
import ext.setBackgroundDrawableRes
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityGameTodayWinBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.BettingRecordType
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.network.request.settle.BetSettleRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.settled_up_today.vm.GameTodayWinViewModel
import app.util.text.ResultWrapper
import app.util.DimensionUtils
import util.formatNumber
import util.formatNumericString
import util.hide
import util.show
import viewmodel.ViewModelFactory
import java.math.RoundingMode

class GameTodayWinActivity : RedEnvelopeRainActivity() {

    private val binding: ActivityGameTodayWinBinding by ActivityBindingDelegate { 
        ViewBindingHelper.createActivityBinding(this, ActivityGameTodayWinBinding::class.java, BindingMode.INFLATE) 
    }
    private val viewModel: GameTodayWinViewModel by ActivityBindingDelegate { 
        val factory = ViewModelFactory()
        ViewModelProvider(this, factory).get(GameTodayWinViewModel::class.java)
    }

    private val adapter: GameTodayWinAdapter = GameTodayWinAdapter()
    private var hasMore = false
    private var refreshing = false
    private var loading = false
    private var page = 1

    /**
     * Builds the toolbar drawable name from the lowercased style, so "Dark" selects
     * "skin_bar_dark".
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        binding.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
    }

    /**
     * observeViewModel and setupRecyclerView run before resetData, so observers and the adapter
     * are in place when the first request is made.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupClickListeners()
        setupMenuFragment()
        setRefreshListener()
        setupRecyclerView()
        observeViewModel()
        resetData()

    }

    /**
     * Shows zeroed totals and an empty list until the reply arrives, then loads page 1 in replace
     * mode.
     */
    private fun resetData() {
        binding.tvTotalMoney.text = formatNumericString("0")
        binding.tvRewardRebate.text = formatNumericString("0")
        binding.tvValidBetAmount.text = formatNumericString("0")
        adapter.setData(null, false)
        page = 1
        requestData(false)
    }

    /**
     * Toggles the drawer; GameMenuRefreshEvent is posted only when opening, so a listener can
     * refresh the menu before it is shown.
     */
    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener { finish() }

        binding.btnMenu.setOnClickListener {
            hideKeyboard(this)
            if (binding.drawerLayout.isDrawerOpen(binding.layoutMenu)) {
                binding.drawerLayout.closeDrawers()
            } else {
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.layoutMenu)
            }
        }
    }

    /**
     * Reuses a TallaNixFragment already registered under the class-name tag and shows it;
     * otherwise creates and adds a new one. Any exception is printed and swallowed, so the screen
     * still opens.
     */
    private fun setupMenuFragment() {
        try {
            // 檢查 fragment 是否為 null
            val fragmentId = R.id.menuContainer
            val fragmentTag = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            val existing = fragmentManager.findFragmentByTag(fragmentTag) as? TallaNixFragment
            val menuFragment = if (existing != null) {
                fragmentManager.defaultCommit(existing, fragmentTag, false, null) {
                    show(existing)
                }
                existing
            } else {
                TallaNixFragment.newInstance().also { created ->
                    fragmentManager.defaultCommit(created, fragmentTag, false, null) {
                        add(fragmentId, created, fragmentTag)
                    }
                }
            }

            // The fragment's left click closes the drawer this activity owns.
            menuFragment.setLeftClickListener {
                binding.drawerLayout.closeDrawers()
            }
            // 更新側邊選單寬度
            binding.layoutMenu.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setRefreshListener() {
        binding.refreshLayout.setOnRefreshListener {
            resetData()
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // 設置列表項目點擊監聽器
        adapter.setOnItemClickListener(object : GameTodayWinAdapter.OnItemClickListener {
            // The detail screen takes a list extra, so the one tapped row is wrapped in a
            // single-item ArrayList alongside the Settled ordinal.
            override fun onItemClick(select: BetSettledOutputData) {
                val selectedList = ArrayList<BetSettledOutputData>()
                selectedList.add(select)
                // 跳轉到詳情頁
                startActivity(Intent(this@GameTodayWinActivity, NavRoutes.getSettleDetailActivity()).apply {
                    putExtra("key_type", BettingRecordType.Settled.ordinal)
                    putExtra("key_select_gameData", selectedList)
                })
            }
        })

        // 設置滾動監聽器，用于加載更多數據
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // On any scroll-state change, direction 1 checks whether the list can still move down;
            // if not and more pages exist, the next page is requested in append mode.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (hasMore && !recyclerView.canScrollVertically(1)) {
                    requestData(true)
                }
            }
        })
    }

    //觀察ViewModel中的LiveData
    private fun observeViewModel() {
        viewModel.settledResult.observe(this) {
            onSettledLoaded(it)
        }
        viewModel.settledError.observe(this) {
            onSettledError(it)
        }
    }

    /**
     * The parameter becomes the append flag stored in refreshing: true adds rows to the list,
     * false replaces them. While loading is set, further calls are dropped until a reply or an
     * error clears it. Each request asks for the current page with 15 rows.
     */
    private fun requestData(hasMore: Boolean) {
        if (loading) return
        loading = true
        this.refreshing = hasMore
        viewModel.loadSettled(
            BetSettleRequest(
                page,
                15
            )
        )
    }

    //獲取業務數據
    @SuppressLint("SetTextI18n")
    private fun onSettledLoaded(result: ResultWrapper<*>) {
        // A reply with null data returns here before loading is cleared or the refresh indicator
        // is stopped.
        val output = (result.data as BetSettledOutput?) ?: return
        try {
            loading = false
            binding.refreshLayout.finishRefresh()
            Log.i("GameTodayWinActivity", "獲取 當日已結清單資料 成功!!!")
            binding.tvTotalMoney.text = "${(output.other?.totalMoney ?: 0.0).formatNumber()} ${AppConfigManager.getCurrency()}"

            // The rebate is rounded down, so 1.239 becomes 1.23 if two decimals are shown.
            binding.tvRewardRebate.text = "${(output.other?.rewardRebate ?: 0.0).formatNumber(
                roundingMode = RoundingMode.DOWN
            )} ${AppConfigManager.getCurrency()}"

            // Zero counts as positive, so a rebate of exactly 0.0 gets colorPositive.
            if (((output.other?.rewardRebate ?: 0.0)) >= 0) binding.tvRewardRebate.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorPositive
                )
            )
            else binding.tvRewardRebate.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorNegative
                )
            )

            binding.tvValidBetAmount.text =
                "${(output.other?.validBetAmount ?: 0.0).formatNumber()} ${AppConfigManager.getCurrency()}"
            val total = output.total
            // Adds the new rows to the adapter's count minus one, floored at zero. With 16 items
            // already shown and 15 new rows, dataSize is 30; a total of 42 sets hasMore true,
            // while a total of 30 sets it false.
            val dataSize = ((output.rows?.size ?: 0)) + (if (adapter.itemCount - 1 < 0) 0 else adapter.itemCount - 1)
            //是否有下一頁
            this.hasMore = dataSize < total
            // A total of zero or less clears the list and hides layoutEmptyView without advancing
            // the page. Otherwise layoutEmptyView is shown, rows are appended or replaced
            // according to the mode chosen by requestData, and page moves on for the next call.
            if (total <= 0) {
                adapter.setData(null, false)
                binding.layoutEmptyView.hide()
            } else {
                binding.layoutEmptyView.show()
                if (refreshing) {
                    adapter.addData(output.rows, hasMore)
                } else {
                    adapter.setData(output.rows, hasMore)
                }
                page++
            }

        } catch (e: Exception) {
            e.printStackTrace()
            showError(e.message)
        }
    }

    /**
     * Clears loading so that later refreshes or scrolls can request again, and stops the
     * pull-to-refresh spinner after showing the message.
     */
    private fun showError(s: String?) {
        Log.e("GameTodayWinActivity", "獲取 當日已結清單資料 失敗!!!")
        try {
            loading = false
            showErrorDialog(s)
            binding.refreshLayout.finishRefresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Error replies whose data is null are ignored, so no dialog appears and loading stays set.
     */
    private fun onSettledError(result: ResultWrapper<*>) {
        val output = (result.data as ErrorOutput?) ?: return

        showError(output.msg)
    }

    companion object
}
