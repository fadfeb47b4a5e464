/*
 * Shows one kind of wallet record as a paged list, chosen by the page type passed in the launching
 * intent. loadPage asks the view models for a page of 50 rows, and for recharge and withdraw also
 * a total. The flows observed in onCreate hand results back to recordHandler or totalHandler,
 * which update the adapter and the total banner. The fields page, loading, resetPending, rows and
 * hasMore are shared by loading, the scroll listener and the handlers, and resetAndLoad restarts
 * them before a fresh load. Tapping a row opens a detail fragment, and onBackPressed undoes that
 * view and reloads the list.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.history

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import app.constants.IntConstants
import app.constants.StringRes
import app.core.AppGlobals
import databinding.ActivityMoneyHistoryBinding
import delegate.ActivityLazyProperty
import app.coroutine.defaultCommit
import ext.observeRepoResult
import app.coroutine.setBackgroundDrawableRes
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.MoneyHistoryInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.HistoryResultOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MoneyHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.utils.TransFragUtil
import org.greenrobot.eventbus.EventBus
import app.util.DimensionUtils
import util.formatNumber
import util.hideView
import util.showView
import fragment.BindingMode
import viewbinding.createBinding
import app.viewmodel.AppViewModelFactory
import viewmodel.FinanceViewModel
import app.viewmodel.GameViewModel
import wallet.MoneyHistoryDetailFragment
import java.util.Locale

class MoneyHistoryActivity : RedEnvelopeRainActivity() {
    /**
     * Next page number to request; starts at 1 and advances only after a successful, non-empty
     * page has been applied.
     */
    private var page: Int = 1
    /**
     * Guards loadPage so only one request is outstanding; cleared by recordHandler, showLoadError
     * and resetAndLoad.
     */
    private var loading: Boolean = false
    /**
     * Set by resetAndLoad; while true, append results are dropped, and the first non-append result
     * clears it.
     */
    private var resetPending: Boolean = false

    private var rows: MutableList<MoneyHistoryOutput.Data> = mutableListOf()
    /**
     * Whether the server reports more rows than are held; the scroll listener only loads the next
     * page when this is true.
     */
    private var hasMore: Boolean = false
    private var total: Int = 0
    /**
     * Replaced in setupList by an adapter tied to this activity, so this instance only serves
     * until then.
     */
    private var adapter: MoneyHistoryAdapter = MoneyHistoryAdapter(AppGlobals.context)
    /**
     * Holds RECHARGE until onCreate reads the real page type from the intent.
     */
    private var pageType: NavPage.Companion.WalletRecordPage = NavPage.Companion.WalletRecordPage.RECHARGE

    /**
     * Both view models come from the shared factory and are scoped to this activity, created on
     * first access.
     */
    private val financeViewModel: FinanceViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityLazyProperty<FinanceViewModel>> { factory ->
        ActivityLazyProperty { ViewModelProvider(this, factory).get(FinanceViewModel::class.java) }
    }
    private val gameViewModel: GameViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityLazyProperty<GameViewModel>> { factory ->
        ActivityLazyProperty { ViewModelProvider(this, factory).get(GameViewModel::class.java) }
    }
    /**
     * Inflated on first access, which happens in onCreate's setContentView.
     */
    private val binding: ActivityMoneyHistoryBinding by ActivityLazyProperty {
        createBinding(this, ActivityMoneyHistoryBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * Each observe function binds one view model flow to a handler for this activity's lifecycle;
     * totalRecharge and pixelNotifyFlow go to totalHandler, every other flow to recordHandler.
     */
    private fun observeRecharge() {
        financeViewModel.rechargeHistoryFlow.observeRepoResult(this, onResult = recordHandler)
    }

    private fun observeWithdraw() {
        financeViewModel.rechargeHistory.observeRepoResult(this, onResult = recordHandler)
    }

    private fun observeRedPacket() {
        financeViewModel.promoCodeFlow.observeRepoResult(this, onResult = recordHandler)
    }

    private fun observeRedPacketTotal() {
        financeViewModel.withdrawTotalFlow.observeRepoResult(this, onResult = recordHandler)
    }

    /**
     * Merges one page into the list and recomputes hasMore from how many rows will be held against
     * the server total.
     */
    private fun applyRows(totalCount: Int, newRows: MutableList<MoneyHistoryOutput.Data>, append: Boolean) {
        try {
            val requestSize = newRows.size
            // For example, 50 rows held, 50 new rows and a total of 120 gives 100 < 120, so
            // hasMore is true; with a total of 100 it is false. On the replace path this relies on
            // rows having been emptied by resetAndLoad beforehand.
            hasMore = rows.size + requestSize < totalCount
            if (append) {
                // Append path grows the existing list and hands the whole list to the adapter.
                rows.addAll(newRows)
                adapter.updateData(rows, hasMore, pageType)
            } else {
                // Replace path adopts the incoming list as the new backing list.
                rows = newRows
                adapter.updateData(newRows, hasMore, pageType)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun observeRebate() {
        financeViewModel.totalRecharge.observeRepoResult(this, onResult = totalHandler)
    }

    private fun observeRebateTotal() {
        financeViewModel.pixelNotifyFlow.observeRepoResult(this, onResult = totalHandler)
    }

    private fun observeConversion() {
        gameViewModel.transferListFlow.observeRepoResult(this, onResult = recordHandler)
    }

    /**
     * Writes the label for recharge or withdraw pages, leaving other types' label unchanged, and
     * shows the amount formatted with the configured currency.
     */
    private fun showBalanceText(coin: String) {
        when (pageType) {
            NavPage.Companion.WalletRecordPage.RECHARGE -> binding.totalLabel.text = getString(StringRes.totalRecharge)
            NavPage.Companion.WalletRecordPage.WITHDRAW -> binding.totalLabel.text = getString(StringRes.totalWithdraw)
            else -> ""
        }
        // A string that does not parse as a number throws here; totalHandler catches it and the
        // amount is not updated.
        var money = coin.toDouble()
        var moneyText = money.formatNumber()
        moneyText += " ${AppConfigManager.getCurrency()}"
        binding.totalAmount.text = moneyText
    }

    /**
     * Reuses the drawer fragment already registered under its class-name tag and only adds a new
     * one when none is found, so a second copy is not added to the container.
     */
    private fun setupFragment() {
        try {
            val tag = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            val existingFragment = fragmentManager.findFragmentByTag(tag) as? TallaNixFragment
            val tallaNixFragment: TallaNixFragment
            if (existingFragment != null) {
                tallaNixFragment = existingFragment
                fragmentManager.defaultCommit(tallaNixFragment, tag, false, null) {
                    show(tallaNixFragment)
                }
            } else {
                tallaNixFragment = TallaNixFragment.newInstance()
                fragmentManager.defaultCommit(tallaNixFragment, tag, false, null) {
                    add(IntConstants.tallaNixContainer, tallaNixFragment, tag)
                }
            }
            // The fragment's left action closes the drawer that hosts it.
            tallaNixFragment.setLeftClickListener {
                binding.drawerLayout.closeDrawers()
            }

            // Sizes the drawer panel from DimensionUtils.getDesignHeight() rather than from its
            // layout.
            binding.drawerContent.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The title is set once up front so it is right before any navigation.
     */
    private fun setupClicks() {
        updateTitle()

        binding.backButton.setOnClickListener {
            onBackPressed()
            updateTitle()
        }

        binding.menuButton.setOnClickListener {
            hideKeyboard(this@MoneyHistoryActivity)
            if (binding.drawerLayout.isDrawerOpen(binding.drawerContent)) {
                binding.drawerLayout.closeDrawers()
            } else {
                // The menu is told to refresh just before the drawer opens, not on close.
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.drawerContent)
            }
        }
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)

        // The toolbar background is looked up by a resource name built from "skin_bar_" and the
        // lowercased skin style.
        binding.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase(Locale.ROOT)}")

        // Rebinds every row so the list picks up the new skin.
        adapter.notifyDataSetChanged()
    }

    // Handles a page of records; the pair's first value tells whether to append to the current rows.
    private val recordHandler: suspend (RepoApiResult<Pair<Boolean, MoneyHistoryOutput?>>) -> Unit = handler@{ result ->
        when (result) {
            is RepoApiResult.Success -> {
                // An append result arriving while a reset is pending belongs to the list that was
                // just cleared, so it is ignored without touching loading or page.
                if (result.data?.first == true && resetPending) return@handler
                // Any non-append result, successful or not, ends the pending reset.
                if (result.data?.first != true) resetPending = false
                try {
                    mainViewModel.setLoading(false)
                    binding.refreshLayout.finishRefresh()
                    loading = false
                    val newData: MoneyHistoryOutput? = result.data?.second
                    if (newData?.success == true) {
                        Log.i(TAG, "查詢 ${pageType.name}紀錄 成功!!!")
                        // A missing total counts as 0, which makes hasMore false for any page.
                        total = newData.total ?: 0
                        // An empty or missing rows list leaves the list, hasMore and page as they
                        // were.
                        newData.rows?.let {
                            if (it.isNotEmpty()) {
                                applyRows(total, it.toMutableList(), result.data?.first == true)
                                // Advances only after rows were applied, so the next scroll load
                                // asks for the following page.
                                page++
                            }
                        }
                    } else {
                        // A response flagged as unsuccessful is reported with its own message and
                        // code.
                        onQueryError(ErrorOutput(newData?.msg, newData?.code))
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception while applying the page is shown as the generic load-failed
                    // text.
                    val defaultText = getString(StringRes.loadFailed)
                    onQueryError(ErrorOutput(defaultText))
                }
            }
            is RepoApiResult.Error -> onQueryError(result.error)
            else -> Unit
        }
    }

    /**
     * Receives the totals for the banner; a missing value shows as 0.
     */
    private val totalHandler: suspend (RepoApiResult<HistoryResultOutput>) -> Unit = { result ->
        when (result) {
            is RepoApiResult.Success -> {
                try {
                    showBalanceText((result.data?.t ?: 0).toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            is RepoApiResult.Error -> {
                Log.e(TAG, "查詢 充值總額 失敗!!!")
                // Errors go through the same reset of loading state and spinners as record errors.
                showLoadError(result.error)
            }
            else -> Unit
        }
    }

    /**
     * Clears the loading guard and both loading indicators so the user can retry by refreshing or
     * scrolling.
     */
    private fun showLoadError(result: ErrorOutput) {
        try {
            loading = false
            showError(result)
            mainViewModel.setLoading(false)
            binding.refreshLayout.finishRefresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateTitle() {
        binding.titleText.text = when (pageType) {
            NavPage.Companion.WalletRecordPage.RECHARGE -> getString(StringRes.rechargeRecord)
            NavPage.Companion.WalletRecordPage.WITHDRAW -> getString(StringRes.withdrawRecord)
            NavPage.Companion.WalletRecordPage.RED_PACKET -> {
                // When the country theme is "ph" the red packet title uses its own string.
                if (AppGlobals.countryTheme == "ph") getString(StringRes.redPacketRecordPh)
                else getString(StringRes.redPacketRecord)
            }
            NavPage.Companion.WalletRecordPage.REBATE -> getString(StringRes.rebateRecord)
            NavPage.Companion.WalletRecordPage.CONVERSION -> getString(StringRes.conversionRecord)
        }
    }

    /**
     * With an empty back stack the activity closes as usual; otherwise the top fragment is popped
     * and the list view restored.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            super.onBackPressed()
        } else {
            // The list is reloaded from page 1 when leaving the detail.
            resetAndLoad()
            supportFragmentManager.popBackStack()
            updateTitle()
            // popBackStack is asynchronous, so the count still includes the entry being popped; a
            // count of 1 means the list view is returning, where the totals banner applies only to
            // recharge and withdraw.
            if (supportFragmentManager.backStackEntryCount == 1) {
                if (pageType == NavPage.Companion.WalletRecordPage.RECHARGE || pageType == NavPage.Companion.WalletRecordPage.WITHDRAW) {
                    binding.totalLayout.setVisibility(View.VISIBLE)
                }
            }
            // Hides the container that openDetail showed for the detail fragment.
            hideView(binding.moneyContainer)
        }
    }

    private fun setupList() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = MoneyHistoryAdapter(this@MoneyHistoryActivity)
        binding.recyclerView.adapter = adapter

        // Loads the next page when scrolling stops at the bottom and more rows exist;
        // canScrollVertically(1) is false once the list cannot move further down.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (hasMore) {
                    if (!recyclerView.canScrollVertically(1)) {
                        // Repeated triggers are absorbed by the loading guard in loadPage.
                        loadPage(true)
                    }
                }
            }
        })
        // A row's detail action opens its data in the detail fragment.
        adapter.setFeedbackAction { data, feedbackImageUrl ->
            openDetail(data, feedbackImageUrl)
        }
    }

    /**
     * A null detail list is passed on as an empty one.
     */
    private fun openDetail(data: List<MoneyHistoryAdapter.MoneyDetailOutput>?, feedbackImageUrl: String) {
        val fragment = MoneyHistoryDetailFragment()
        fragment.setData(data ?: mutableListOf(), feedbackImageUrl, pageType)
        TransFragUtil.showFragment(
            IntConstants.detailContainer,
            fragment,
            "MoneyHistoryDetailFragment",
            true,
            supportFragmentManager
        )
        // These view changes are reversed in onBackPressed.
        binding.titleText.text = getString(StringRes.recordDetail)
        binding.totalLayout.setVisibility(View.GONE)
        showView(binding.moneyContainer)
    }

    private fun bindRefresh() {
        binding.refreshLayout.setOnRefreshListener {
            resetAndLoad()
        }
    }

    /**
     * Clears the adapter and list and restarts from page 1 before requesting. loading is forced
     * false so the new request is sent even if an older one is outstanding, and resetPending marks
     * that older append result to be discarded.
     */
    private fun resetAndLoad() {
        adapter.updateData(null, false, pageType)
        rows = mutableListOf()
        page = 1
        loading = false
        resetPending = true
        loadPage(false)
    }
    
    private fun onQueryError(result: ErrorOutput) {
        Log.e(TAG, "查詢 充值紀錄 失敗!!!")
        showLoadError(result)
    }

    /**
     * Sends one request for the current page with a page size of 50; append comes back as the
     * first value of the result pair and tells recordHandler whether to add to or replace the
     * rows.
     */
    private fun loadPage(append: Boolean) {
        // While a request is outstanding, further calls do nothing.
        if (loading) {
            return
        } else {
            loading = true
            mainViewModel.setLoading(true)
            val param = MoneyHistoryInput()
                .setPage(page)
                .setPageSize(50)
            when (pageType) {
                NavPage.Companion.WalletRecordPage.RECHARGE -> {
                    financeViewModel.loadRechargeHistory(append, param)
                    // Recharge and withdraw pages also request the total for the banner, built as
                    // a separate input with the same page and size plus setCheckStatus(3).
                    financeViewModel.loadTotalRecharge(MoneyHistoryInput().setPage(page).setPageSize(50).setCheckStatus(3))
                }
                NavPage.Companion.WalletRecordPage.WITHDRAW -> {
                    financeViewModel.loadCommissionHistory(append, param)
                    financeViewModel.loadTotalWithdraw(MoneyHistoryInput().setPage(page).setPageSize(50).setCheckStatus(3))
                }
                NavPage.Companion.WalletRecordPage.RED_PACKET -> {
                    financeViewModel.loadMoneyHistory(append, param)
                }
                NavPage.Companion.WalletRecordPage.REBATE -> {
                    financeViewModel.loadWithdrawHistory(append, param)
                }
                NavPage.Companion.WalletRecordPage.CONVERSION -> {
                    gameViewModel.getMoneyHistory(append,param)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The intent must carry a WalletRecordPage under "key-page-type"; a missing extra makes
        // this cast throw.
        pageType = intent.getSerializableExtra("key-page-type") as NavPage.Companion.WalletRecordPage

        setupClicks()
        setupFragment()
        bindRefresh()
        setupList()
        // The first load is sent here, before the flows below are observed.
        resetAndLoad()
        observeWithdraw()
        observeRebate()
        observeRedPacketTotal()
        observeRebateTotal()
        observeRecharge()
        observeRedPacket()
        observeConversion()

    }

    companion object {
        private const val TAG = "MoneyHistoryActivity"
    }

}
