/*
 * Shows one game's bet details for a single date as a paged list, taking the game id, date and
 * title from the launching intent. A swipe refresh clears the list and requests page 1. Scrolling
 * to the bottom requests the next page while more rows are expected. The betDetailResult observer
 * fills in the summary totals, then either replaces or appends rows based on the loadMore flag.
 * The isRequesting flag is shared by the load methods, the observer and showError, and keeps
 * requests from overlapping.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_record._detail

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import androidx.core.content.ContextCompat as ContextColors
import app.constants.ColorRes
import app.constants.IntConstants
import app.constants.StringRes
import app.coroutine.defaultCommit
import app.coroutine.setBackgroundDrawableRes
import delegate.ActivityBindingDelegate
import app.listener.ChipClickListener
import app.util.DimensionUtils
import app.util.formatCurrency
import app.viewmodel2.ViewModelFactory
import app.wininfo.WinInfoDialog
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityBetDetailBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.network.request.BetListRequest
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.settled_up_today.vm.WinInfoViewModel
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_record._detail.vm.BetDetailViewModel
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import org.greenrobot.eventbus.EventBus
import java.math.RoundingMode

class BetDetailActivity : RedEnvelopeRainActivity() {

    private val adapter = BetDetailAdapter()
    /**
     * Holds the mode of the request in flight; the result observer reads it to choose between
     * appending rows and replacing them.
     */
    private var loadMore = false
    private var hasMore = false
    /**
     * Set in loadBetDetails and cleared only by the result observer or showError, so a response
     * that never arrives blocks all further loads and refreshes.
     */
    private var isRequesting = false
    /**
     * One-based page number sent in the request; reloadData resets it to 1, and it only advances
     * after a response whose total is above zero.
     */
    private var pageIndex = 1

    private var gameName = ""
    private var gameId: Long = 0L  //遊戲Id
    private var turnDate = 0L       //查詢日期


    private val viewModel: BetDetailViewModel by ActivityBindingDelegate(ViewModelFactory().let { factory ->
        { ViewModelProvider(this, factory).get(BetDetailViewModel::class.java) }
    })
    private val winInfoViewModel: WinInfoViewModel by ActivityBindingDelegate {
        ViewModelProvider(this).get(WinInfoViewModel::class.java)
    }

    private val binding: ActivityBetDetailBinding by ActivityBindingDelegate {
        ViewBindingHelper.create(this, ActivityBetDetailBinding::class.java, BindingMode.INFLATE)
    }


    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The skin name is lowercased into a drawable name, so "Red" looks up skin_bar_red.
        binding.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
        adapter.notifyDataSetChanged()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Missing extras fall back to 0 and an empty title, and the request is still sent with
        // those values.
        gameId = intent.getLongExtra("key_select_game_id", 0L)
        turnDate = intent.getLongExtra("key_turn_date", 0L)
        gameName = intent.getStringExtra("key_select_game_name") ?: ""

        bindViews()
        setupFragment()
        setupUI()
        setupRecyclerView()
        observeViewModels()

        // Runs after the observers are registered, so the first page's response is handled by
        // them.
        reloadData()
    }

    private fun bindViews() {
        binding.txtTitle.text = gameName
        binding.btnBack.setOnClickListener { onBackPressed() }
        binding.btnMenu.setOnClickListener {
            hideKeyboard(this@BetDetailActivity)
            // The button toggles the drawer and posts the refresh event only when opening it.
            if (binding.drawerLayout.isDrawerOpen(binding.layoutLeftMenu)) {
                binding.drawerLayout.closeDrawers()
            } else {
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.layoutLeftMenu)
            }
        }
    }

    private fun setupFragment() {
        try {
            val frameLayoutId = IntConstants.ab
            val fragmentTag = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            val tallaNixFragment: TallaNixFragment
            // If a fragment with this tag already exists, it is shown again instead of a second
            // copy being added.
            val fragment = fragmentManager.findFragmentByTag(fragmentTag) as? TallaNixFragment
            if (fragment != null) {
                tallaNixFragment = fragment
                fragmentManager.defaultCommit(tallaNixFragment, fragmentTag, false, null) {
                    show(tallaNixFragment)
                }
            } else {
                tallaNixFragment = TallaNixFragment.newInstance()
                fragmentManager.defaultCommit(tallaNixFragment, fragmentTag, false, null) {
                    add(frameLayoutId, tallaNixFragment, fragmentTag)
                }
            }
            tallaNixFragment.setLeftClickListener {
                binding.drawerLayout.closeDrawers()
            }

            //設定左側選單的寬度
            binding.layoutLeftMenu.layoutParams.width = DimensionUtils.getDesignHeight()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun setupUI() {
        binding.swipeRefreshLayout.setOnRefreshListener {
            reloadData()
        }
    }

    private fun observeViewModels() {

        viewModel.betDetailResult().observe(this) { value ->
            value.getContentIfNotHandled()?.let { demo ->
                try {
                    isRequesting = false
                    mainViewModel.setLoading(false)
                    binding.swipeRefreshLayout.finishRefresh()

                    Log.i(TAG, "查詢 用戶某一彩種下注明細 成功!!!")
                    val betData = demo.other

                    // A missing summary shows as a formatted 0.0 followed by the currency.
                    binding.txtBetMoney.text = (betData?.totalMoney ?: 0.0).formatCurrency() + " " + AppConfigManager.currency
                    val rewardRebate = betData?.rewardRebate ?: 0.0
                    // The rebate is rounded down, while the other two amounts use the formatter's
                    // default rounding.
                    binding.txtRebateMoney.text = rewardRebate.formatCurrency(roundingMode = RoundingMode.DOWN) + " " + AppConfigManager.currency
                    binding.txtValid.text = (betData?.validBetAmount ?: 0.0).formatCurrency() + " " + AppConfigManager.currency

                    // Zero counts as non-negative and gets the same color as a positive rebate.
                    if (rewardRebate >= 0) {
                        binding.txtRebateMoney.setTextColor(ContextColors.getColor(this, ColorRes.n1))
                    } else {
                        binding.txtRebateMoney.setTextColor(ContextColors.getColor(this, ColorRes.j1))
                    }

                    val total = demo.total
                    //已顯示資料 + 這次資料列表大小
                    val count: Int = (if (adapter.itemCount - 1 < 0) 0 else adapter.itemCount - 1) + (demo.rows?.size ?: 0)
                    hasMore = count < total

                    // With no results, only the empty view is shown; the adapter and pageIndex are
                    // left as they were.
                    if (total <= 0) {
                        binding.viewNoData.visibility = View.VISIBLE
                    } else {
                        //是 加載更多 ?
                        if (loadMore) {
                            adapter.addData(demo.rows, hasMore)
                        } else {
                            adapter.setData(demo.rows, hasMore)  //數據刷新
                        }
                        pageIndex++
                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failure while handling the response goes through showError, which also
                    // clears isRequesting.
                    showError(getString(StringRes.ii))
                }
            }
        }
        viewModel.errorResult().observe(this) { value ->
            value.getContentIfNotHandled()?.let {
                // Server errors use the same reset path and pass on the returned message.
                showError(it.msg)
            }
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this@BetDetailActivity, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapter.also {
            it.setOnItemClickListener(object : ChipClickListener<List<SubSelectBetMarble>> {
                override fun onSelect(select: List<SubSelectBetMarble>) {
                    // The selection is stored in the shared winInfoViewModel before the dialog is
                    // shown.
                    winInfoViewModel.setSelectedBets(select)

                    //贏分
                    val dialogWinInfo = WinInfoDialog::class.java.getConstructor().newInstance()
                    dialogWinInfo.arguments = null
                    dialogWinInfo.show(supportFragmentManager, WinInfoDialog::class.simpleName)
                }
            })
        }

        //上拉 到底加載更多數據
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This runs on every scroll state change once the list can't scroll further down.
                // Repeated calls are dropped by the isRequesting check in loadBetDetails.
                if (hasMore && !recyclerView.canScrollVertically(1)) {
                    loadBetDetails(true)
                }
            }
        })
    }

    private fun reloadData() {
        if (isRequesting) {
            // A refresh during a pending request only stops the refresh animation; the pending
            // response still lands.
            binding.swipeRefreshLayout.finishRefresh()
            return
        }
        // The list is emptied before page 1 is requested, so the observer's row count starts from
        // an empty adapter.
        adapter.setData(null, false)
        pageIndex = 1
        loadBetDetails(false)
    }

    private fun loadBetDetails(loadMore: Boolean) {
        if (isRequesting) {
            return
        }
        isRequesting = true
        // The loadMore parameter hides the field of the same name, so this.loadMore is needed to
        // store it.
        this.loadMore = loadMore


        mainViewModel.setLoading(true)
        binding.viewNoData.visibility = View.GONE

        // The page size is fixed at 15, the game id is sent as text and the date is formatted by
        // TimeUtil.
        viewModel.fetchBetDetails(
            BetListRequest(
                gameId.toString(),
                TimeUtil.formatDate(turnDate),
                pageIndex,
                15
            )
        )
    }

    /**
     * Clears the request flag, stops loading and shows the empty view, even when earlier pages are
     * still in the list.
     */
    private fun showError(message: String?) {
        Log.e(TAG, "查詢 用戶某一彩種下注明細  失敗!!!")
        try {
            isRequesting = false
            showErrorDialog(message)
            mainViewModel.setLoading(false)
            binding.swipeRefreshLayout.finishRefresh()
            binding.viewNoData.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "BetDetailActivity"
    }
}
