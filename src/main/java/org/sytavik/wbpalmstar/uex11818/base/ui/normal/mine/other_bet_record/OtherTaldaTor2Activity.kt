/*
 * Shows a paged list of second-level other bet records for the firm type and date passed in the
 * launching intent. It also has pull-to-refresh, an end-of-list scroll trigger and a filter
 * drawer. reload and the scroll listener both go through requestOrders, which asks GameViewModel
 * for a page. Results come back only through the flow collected in loadOrderRecords, which fills
 * the adapter, the totals and the empty view. isLoading blocks overlapping requests, and
 * reloadPending defers a reload until the running request's result arrives.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.other_bet_record

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import app.binding.ActivityOtherTaldaTor2Binding
import delegate.ActivityBindingDelegate
import ext.defaultCommit
import ext.launchCollect
import app.coroutine.setSkinBackground
import fragment.BindingMode
import fragment.ViewBindingHelper
import java.math.RoundingMode
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.OtherTaldaTorNewInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorSecondOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import app.util.DimensionUtils
import utils.formatAmount
import app.viewmodel.AppViewModelFactory
import app.viewmodel.GameViewModel

/**
 * 其他下注紀錄（二級）
 */
class OtherTaldaTor2Activity : RedEnvelopeRainActivity() {

    private val adapter = OtherTaldaTor2Adapter()
    /**
     * Recomputed after each successful page from rows held plus incoming rows against the server
     * total; the scroll listener loads more only while it is true.
     */
    private var hasMore = false
    /**
     * Set by requestOrders and by Loading results, and cleared only in the collector on a
     * non-Loading result.
     */
    private var isLoading = false
    /**
     * One-based page sent with each request; reset to 1 by reload and advanced only after a
     * successful page with a non-zero total.
     */
    private var pageIndex = 1
    /**
     * Marks a reload asked for while a request was running; the collector then drops that
     * request's result and requests page 1.
     */
    private var reloadPending = false
    /**
     * Both come from intent extras and may be null; date is sent as both start and end of the
     * query range.
     */
    private var firmType: String? = null
    private var date: String? = null


    private val viewModelFactory = AppViewModelFactory.getInstance()
    /**
     * Created lazily from the shared factory instance; requestOrders and loadOrderRecords must use
     * this same view model so requests and results meet.
     */
    private val gameViewModel: GameViewModel by ActivityBindingDelegate { ViewModelProvider(this, viewModelFactory).get(GameViewModel::class.java) }

    private val binding: ActivityOtherTaldaTor2Binding by ActivityBindingDelegate { ViewBindingHelper.createActivityBinding(this, ActivityOtherTaldaTor2Binding::class.java, BindingMode.INFLATE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        this.firmType = intent.getStringExtra("key-firm-type")
        this.date = intent.getStringExtra("key-date")
        // 設置點擊監聽
        setupClickListeners()
        setupFilterFragment()
        // 設置下拉刷新
        setupRefresh()
        // 設置RecyclerView
        setupRecyclerView()
        // 初始加載
        reload()
        // reload has already sent the first request here, and isLoading stays true until this
        // collector sees a non-Loading result.
        loadOrderRecords()
    }

    private fun setupRefresh() {
        // Each result branch calls finishRefresh to stop the refresh spinner.
        binding.refreshLayout.setOnRefreshListener { reload() }
    }

    /**
     * 設置點擊監聽
     */
    private fun setupClickListeners() {
        binding.backButton.setOnClickListener {
            onBackPressed()
        }

        binding.menuButton.setOnClickListener {
            hideKeyboard(this)
            if(binding.drawerLayout.isDrawerOpen(binding.filterPanel)){
                binding.drawerLayout.closeDrawers() // close
            }else{
                // The refresh event is posted only when opening the drawer.
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.filterPanel) // open
            }
        }
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The resource name uses the lowercased style, so "Dark" looks up skin_bar_dark.
        setSkinBackground(binding.toolBar, "skin_bar_${skinStyle.lowercase()}")

    }

    private fun setupFilterFragment(){
        try {
            val containerId = R.id.ab
            val fragmentClass = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            // Looking the fragment up by tag first shows an existing instance again instead of
            // adding a second one.
            var dateFragment = fragmentManager.findFragmentByTag(fragmentClass) as? TallaNixFragment
            if(dateFragment != null){
                val shownFragment = dateFragment
                defaultCommit(fragmentManager, shownFragment, fragmentClass, false, null) {
                    show(shownFragment)
                }
            }else{
                val newFragment = TallaNixFragment.newInstance()
                dateFragment = newFragment
                defaultCommit(fragmentManager, newFragment, fragmentClass, false, null) {
                    add(containerId, newFragment, fragmentClass)
                }
            }
            dateFragment.setLeftClickListener { binding.drawerLayout.closeDrawers()  }
            binding.filterPanel.layoutParams.width = DimensionUtils.getDesignHeight()
        }catch (e: Exception) {
            // Failures are only printed, so the screen still opens, possibly without the filter
            // panel.
            e.printStackTrace()
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        binding.recyclerView.setAdapter(adapter)

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 判斷是否還有更多資料 & 是否滑到底部
                if (hasMore && !recyclerView.canScrollVertically(1)) {
                    // pageIndex already points at the next page because the last success advanced
                    // it; repeated bottom hits during a request are dropped by the isLoading
                    // guard.
                    requestOrders(true)
                }
            }
        })
    }

    private fun reload() {
        // The list is cleared at once, even when the request must wait behind a running one.
        adapter.setData(null, false)
        pageIndex = 1
        if (isLoading) {
            // The running request is not cancelled; the reload is remembered and run when its
            // result arrives.
            reloadPending = true
            return
        }
        requestOrders(false)
    }

    private fun requestOrders(append: Boolean) {
        // The call is dropped, not queued; only reload has a deferred path.
        if (isLoading) {
            return
        }
        isLoading = true

        val request = OtherTaldaTorNewInput()
        // Page size is fixed at 50; sortField, account and gameId are sent empty.
        request.setSecondOtherTaldaTorInput(
            page = pageIndex,
            pageSize = 50,
            startDate = date,
            endDate = date,
            firmType = firmType,
            sortField = "",
            account = "",
            gameId = ""
        )
        // If secondOtherTaldaTorInput is null, nothing is sent and isLoading stays true.
        request.secondOtherTaldaTorInput?.let{input ->
            gameViewModel.loadSecondOtherBetRecords(append = append, input = input)
        }
    }

    /* ============================================================
     * ObserveViewModel Helpers
     * ============================================================ */
    private fun loadOrderRecords(){
        gameViewModel.getSecondTaldaTorFlow().launchCollect(this) { result ->
            if (reloadPending && result !is RepoApiResult.Loading) {
                // On the first Success or Error after a deferred reload, that outdated result is
                // discarded, isLoading is cleared so requestOrders does not return early, and page
                // 1 is requested.
                reloadPending = false
                isLoading = false
                requestOrders(false)
                return@launchCollect
            }
            when(result) {
                RepoApiResult.Loading -> {
                    getMainViewModel16().showLoading(true)
                    binding.emptyView.setVisibility(View.GONE)
                    isLoading = true
                }

                is RepoApiResult.Success -> {
                    try {
                        val data = result.data
                        val output = data?.second
                        // A Success can still carry a failed server answer; only success exactly
                        // true shows data.
                        if(output?.success == true){
                            Log.i("OtherBetRecord2Activity", "二級其他注紀錄查詢 成功!!!")
                            isLoading = false
                            getMainViewModel16().showLoading(false)
                            binding.refreshLayout.finishRefresh()

                            // A null payload gives a total of 0 and is shown as empty.
                            val resp = output?.t as OtherTaldaTorSecondOutput?
                            val totalCount = resp?.totalCount ?: 0

                            val incomingSize = resp?.orderList?.data?.size ?: 0
                            // ✅ 以「目前 adapter 實際累積資料量」判斷是否已滿
                            val loaded = (adapter.itemCount - 1).let { if (it < 0) 0 else it } + incomingSize
                            // One is taken off itemCount, floored at zero, before adding incoming
                            // rows. Example: itemCount 0, 50 incoming rows, totalCount 120 gives
                            // loaded 50, so hasMore is true; with totalCount 50 it is false.
                            hasMore = (loaded < totalCount)

                            // A zero total leaves the adapter and pageIndex unchanged; hasMore is
                            // already false.
                            if (totalCount != 0) {
                                val list = resp?.orderList?.data
                                // data.first true appends the page; otherwise setData replaces the
                                // list.
                                if (data?.first == true) {
                                    adapter.addData(list, hasMore)
                                } else {
                                    adapter.setData(list, hasMore)
                                }
                                pageIndex++
                            } else {
                                binding.emptyView.setVisibility(View.VISIBLE)
                            }

                            binding.totalCountText.setText("${totalCount}")

                            val totalWin = resp?.totalWin ?: 0.0
                            // RoundingMode.DOWN truncates toward zero instead of rounding.
                            val totalWinString = totalWin.formatAmount(roundingMode = RoundingMode.DOWN)
                            binding.totalWinText.setText("${totalWinString} ${AppConfigManager.currency}")
                            // 根據正負數設置文字顏色
                            if (totalWin >= 0) {
                                // Zero gets the same color as a win.
                                binding.totalWinText.setTextColor(ContextCompat.getColor(this, R.color.n1))
                            } else {
                                binding.totalWinText.setTextColor(ContextCompat.getColor(this, R.color.j1))
                            }
                        }else{
                            val error = ErrorOutput(msg = output?.msg, code = output?.code)
                            Log.e("OtherBetRecord2Activity", "二級其他下注紀錄查詢 失敗!!!")
                            // isLoading is cleared at once so later requests can start, while view
                            // updates go through postToMainThread.
                            isLoading = false
                            postToMainThread{
                                showError(error)
                                getMainViewModel16().showLoading(false)
                                binding.refreshLayout.finishRefresh()
                                binding.emptyView.setVisibility(View.VISIBLE)
                            }
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                        val error = ErrorOutput()
                        // Parsing or cast failures fall back to the generic R.string.Ic message.
                        error.msg = getString(R.string.Ic)
                        Log.e("OtherBetRecord2Activity", "二級其他下注紀錄查詢 失敗!!!")
                        isLoading = false
                        postToMainThread{
                            showError(error)
                            getMainViewModel16().showLoading(false)
                            binding.refreshLayout.finishRefresh()
                            binding.emptyView.setVisibility(View.VISIBLE)
                        }
                    }
                }

                is RepoApiResult.Error -> {
                    val error = result.error
                    Log.e("OtherBetRecord2Activity", "二級其他下注紀錄查詢 失敗!!!")
                    isLoading = false
                    postToMainThread{
                        // The error object may be null; the indicators and empty view are still
                        // reset.
                        if (error != null) {
                            showError(error)
                        }
                        getMainViewModel16().showLoading(false)
                        binding.refreshLayout.finishRefresh()
                        // The empty view is shown on any failure, even when earlier pages are
                        // still listed.
                        binding.emptyView.setVisibility(View.VISIBLE)
                    }
                }
            }
        }
    }


}
