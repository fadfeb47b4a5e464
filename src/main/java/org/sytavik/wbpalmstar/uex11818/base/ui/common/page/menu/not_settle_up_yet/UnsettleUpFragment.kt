/*
 * Shows a paged list of unsettled bets with summary totals, a filter drawer and a way to cancel an
 * order. loadPage asks BetSettleViewModel for one 15-row page, and the answer comes back through
 * the observed settleSuccess or settleError data to onSettledLoaded or onSettledError. Those
 * handlers then replace or extend the adapter's rows and update pageIndex, hasMore and the summary
 * texts. The loading flag stops requests from overlapping, and every result path clears it.
 * Cancelling an order needs a confirm dialog before cancelBet runs, and a successful cancel posts
 * a delayed message on the main-thread handler, which reloads the list from page one.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.not_settle_up_yet

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import delegate.FragmentPropertyDelegate
import app.dialog.ConfirmDialog
import org.greenrobot.eventbus.EventBus
import extensions.defaultCommit
import extensions.setBackgroundDrawableRes
import app.tallanix.TallaNixFragment
import fragments.BaseVmFragment
import java.math.RoundingMode
import wo.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentUnsettleUpBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.network.request.settle.BetCancelRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.settle.BetSettleRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetCancelOrderOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutputData
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.constants.DrawableRes
import app.constants.IntConstants
import app.constants.LayoutIds
import app.constants.StringRes
import app.bet.settle.BetSettleViewModel
import app.util.CurrencyFormatter
import app.util.DimensionUtils
import app.util.ToastUtil
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.util.text.ResultWrapper

class UnsettleUpFragment : BaseVmFragment<BetSettleViewModel>() {
    companion object {
        /**
         * The fragment gets an empty arguments bundle, so it reads no arguments.
         */
        fun create() : UnsettleUpFragment {
            val args = Bundle()
            val fragment = UnsettleUpFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This view model belongs to the activity, so its loading flag is shared with the host
     * activity and not just with this fragment.
     */
    private val mainViewModel: MainViewModel by FragmentPropertyDelegate {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }
    /**
     * Page number sent with the next request. It starts at 1, is set to 2 after a replacing load
     * and goes up by one after each appended page.
     */
    private var pageIndex = 1
    /**
     * True from the moment loadPage sends a request until a result or error handler clears it.
     * While it is true, loadPage does nothing, so repeated scroll events cannot stack requests.
     */
    private var loading = false
    /**
     * Whether the server holds rows beyond those shown. Only the scroll listener reads it, to
     * decide whether to fetch the next page.
     */
    private var hasMore = false
    /**
     * Records the kind of request still waiting, so onSettledLoaded knows whether to append rows
     * or replace them.
     */
    private var appendMode = false
    /**
     * Read once when the fragment is built. It only decides whether the filter tip is shown when
     * rows exist.
     */
    private var cancelEnabled: Boolean = (AppConfigManager.getAppConfig().cancelOrder == "1")
    private val adapter = UnsettleUpAdapter()

    /**
     * Inflated lazily with no parent, and returned as the fragment's root view.
     */
    val binding: FragmentUnsettleUpBinding by FragmentPropertyDelegate {
        ViewBindingHelper.createBinding(this, FragmentUnsettleUpBinding::class.java, null, false, BindingMode.INFLATE)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    // Reloads the list shortly after an order has been cancelled
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // 101 is the what-code of the delayed message posted after a successful cancel.
            if(msg.what == 101){
                mainViewModel.loading = false
                ToastUtil.showIconToastLayout(context, getString(StringRes.cancelOrderSuccess), DrawableRes.iconToastSuccess, LayoutIds.toastIconLayout)
                loading = false
                resetList()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops any pending reload after a cancel. onResume reloads the list anyway.
        handler.removeMessages(101)
    }
    override fun onResume() {
        super.onResume()
        // Every resume reloads from page one, so the list reflects bets settled or cancelled
        // elsewhere.
        resetList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindClicks()
        setupFilterFragment()
        bindRefresh()
        setupList()
        initView()
        observeViewModel()
    }

    private fun initView(){
        // Placeholders only: the onResume that follows calls resetList, which sets all three texts
        // to "0".
        binding.totalCountText.text = "0"
        binding.totalMoneyText.text = "--"
        binding.winnableText.text = "--"
    }

    private fun bindRefresh(){
        binding.refreshLayout.setOnRefreshListener { onRefresh(it) }
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Clearing the flag makes a pull-to-refresh always send a request, even while an earlier
        // one is still waiting.
        loading = false

        resetList()
    }

    /**
     * Reuses a TallaNixFragment found by its tag, for example after recreation; otherwise adds a
     * new one to the filter container. Any exception is printed and the drawer stays as it is.
     */
    private fun setupFilterFragment() {
        try {
            val clsName = TallaNixFragment::class.java.simpleName
            val existing = childFragmentManager.findFragmentByTag(clsName) as? TallaNixFragment
            val fragment: TallaNixFragment
            if(existing != null) {
                fragment = existing
                childFragmentManager.defaultCommit(existing, clsName, false, null) {
                    show(existing)
                }
            } else {
                fragment = TallaNixFragment.newInstance()
                childFragmentManager.defaultCommit(fragment, clsName, false, null) {
                    add(IntConstants.filterContainer, fragment, clsName)
                }
            }
            // Set again on each call so a reused fragment closes this fragment's drawer.
            fragment.setLeftClickListener(::closeFilterDrawer)
            // The drawer width is taken from DimensionUtils.getDesignHeight().
            binding.filterDrawer.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    private fun closeFilterDrawer(view: View) {
        binding.drawerLayout.closeDrawer()
    }

    private fun observeViewModel() {
        // The observers are bound to the view lifecycle, so results only reach this fragment while
        // its view exists.
        getSettleViewModel().cancelSuccess.observe(viewLifecycleOwner, ::onCancelSuccess)
        getSettleViewModel().cancelError.observe(viewLifecycleOwner, ::onCancelError)
        getSettleViewModel().settleSuccess.observe(viewLifecycleOwner, ::onSettledLoaded)
        getSettleViewModel().settleError.observe(viewLifecycleOwner, ::onSettledError)
    }

    private fun onCancelSuccess(result: ResultWrapper<BetCancelOrderOutput>) {
        // A success wrapper with null data is ignored, so no toast appears and nothing reloads.
        if(result.data != null) {
            try {
                Log.d("UnsettleUpFragment", "撤单成功!!!")
                handler.removeMessages(101)
                // Removing first merges repeated successes into one reload, which comes 2000 ms
                // later.
                handler.sendEmptyMessageDelayed(101, 2000)
            } catch (e: Exception) {
                e.printStackTrace()
                showCancelError(e.message)
            }
        }
    }

    private fun onCancelError(result: ResultWrapper<ErrorOutput>) {
        val output = result.data
        if(output != null) {
            showCancelError(output.msg)
        }
    }

    /**
     * Ignored when data is null, and then loading stays true until a refresh or resume clears it.
     */
    private fun onSettledLoaded(result: ResultWrapper<BetSettledOutput>) {
        val output = result.data
        if(output != null) {
            try {
                Log.i("UnsettleUpFragment", "查詢 未結算 成功!!!")
                binding.refreshLayout.finishRefresh()
                loading = false
                mainViewModel.loading = false
                val total = output.total

                val size = output.rows?.size ?: 0
                // itemCount minus one, floored at 0, is read before the new rows are added. For
                // example, with total 40, 15 new rows and itemCount 16, 15 + 15 = 30 < 40, so
                // hasMore is true. With 10 rows and itemCount 31, 10 + 30 = 40, which is not below
                // 40, so hasMore is false.
                hasMore = (size + (if(adapter.itemCount - 1 < 0) 0 else adapter.itemCount - 1)) < total
                if(total <= 0) {
                    binding.filterTip.visibility = View.GONE
                    binding.emptyLayout.visibility = View.VISIBLE
                    adapter.setItems(null, false)
                } else {
                    // The tip is only ever made visible here; this branch never hides it.
                    if(cancelEnabled) {
                        binding.filterTip.visibility = View.VISIBLE
                    }
                    // The page number advances only after a non-empty answer, so a failed request
                    // retries the same page. A first page always leaves it at 2, so a second answer
                    // to an unanswered first page does not skip page two.
                    if(appendMode) {
                        adapter.appendItems(output.rows?.toMutableList(), hasMore)
                        pageIndex++
                    } else {
                        adapter.setItems(output.rows?.toMutableList(), hasMore)
                        pageIndex = 2
                    }
                }
                // Shows the server's total row count, not the number of rows loaded so far.
                binding.totalCountText.text = "$total"

                val other = output.other
                if(other != null) {
                    binding.totalMoneyText.text =
                        "${CurrencyFormatter.formatAmount(other.totalMoney ?: 0.0)} ${AppConfigManager.getCurrency()}"
                    // Counts JP rows in this page only, so the jackpot label depends on the latest
                    // page.
                    val size = output.rows?.filter { it.playCate == "JP" }?.size
                    val showJp = (size != null && size != 0)
                    // Three cases. Winnable of exactly 0.0 with JP rows shows the jackpot label
                    // alone. JP rows with any other amount show the label plus the amount. No JP
                    // rows shows the amount alone. Amounts are rounded down, and a null winnable
                    // shows 0.
                    val winnable = if(other.winnable == 0.0 && showJp) {
                        "${getString(StringRes.jackpot)}"
                    } else if(showJp)
                        "${getString(StringRes.jackpot)} + ${other.winnable?.let { 
                            CurrencyFormatter.formatAmount(it, roundingMode = RoundingMode.DOWN)
                        } ?: 0}"
                    else {
                        other.winnable?.let {
                            CurrencyFormatter.formatAmount(it, roundingMode = RoundingMode.DOWN)
                        } ?: 0
                    }
                    binding.winnableText.text =
                        "${winnable} ${AppConfigManager.getCurrency()}"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // An exception while drawing the result is reported as a failed query.
                showQueryError(getString(StringRes.queryFailed))
            }
        }
    }

    private fun onSettledError (result: ResultWrapper<ErrorOutput>) {
        val output = result.data
        if(output != null) {
            showQueryError(output.msg)
        }
    }

    private fun setupList() {
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Fires on each scroll-state change while the list cannot scroll further down. The
                // loading guard drops any repeats while a page is still loading.
                if(hasMore && !recyclerView.canScrollVertically(1)) {
                    loadPage(true)
                }
            }
        })
        adapter.setOnSelectItemListener (object : ChipClickListener {
            override fun onSelect(value: Any?) {
                // The cast assumes the adapter always passes a BetSettledOutputData.
                val select = value as BetSettledOutputData
                showCancelConfirm(select)
            }

            private fun showCancelConfirm(select: BetSettledOutputData) {
                try {
                    // If the fragment is detached, context!! throws; the catch prints the error
                    // and no dialog appears.
                    val dialog = ConfirmDialog(context!!)
                    dialog.setTitle(getString(StringRes.cancelOrderTitle))
                    dialog.setMessage(getString(StringRes.cancelOrderMessage))
                    dialog.setPositiveListener() {
                        // The cancel request is sent before the dialog is dismissed.
                        cancelOrder(select)
                        dialog.dismiss()
                    }
                    dialog.setNegativeText(getString(StringRes.cancel))
                    dialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun bindClicks() {
        binding.backButton.setOnClickListener(::onBackClick)
        binding.filterButton.setOnClickListener(::onFilterClick)
    }

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    private fun onFilterClick(view: View) {
        hideKeyboard()
        // Toggles the drawer. Opening it first posts a GameMenuRefreshEvent on the default
        // EventBus.
        if(binding.drawerLayout.isDrawerOpen(binding.filterDrawer))
            binding.drawerLayout.closeDrawer()
        else {
            EventBus.getDefault().post(GameMenuRefreshEvent())
            binding.drawerLayout.openDrawer(binding.filterDrawer)
        }
    }

    override fun applySkin(skinStyle: String) {
        super.applySkin(skinStyle)
        // The drawable name is built from the style. For example, "Dark" gives "skin_bar_dark".
        binding.toolBar.setBackgroundDrawableRes("skin_bar_" + skinStyle.lowercase())
    }

    /**
     * Clears only the shared loading flag and shows a dialog; the list and this fragment's loading
     * flag are left alone.
     */
    fun showCancelError(msg : String?){
        Log.d("UnsettleUpFragment", "撤單失敗!!!")
        try {
            mainViewModel.loading = false
            val title = getString(StringRes.cancelOrderFailed)
            showDialog(title, msg, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun showQueryError(msg : String?){
        Log.i("UnsettleUpFragment","查詢 未結算 失敗!!!")
        try {
            // Clearing loading lets the next scroll, refresh or resume send a new request.
            loading = false
            showErrorMessage(msg)
            mainViewModel.loading = false
            binding.refreshLayout.finishRefresh()
            binding.emptyLayout.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun resetList() {
        // Does nothing while detached. Otherwise it empties the summary and rows, then loads page
        // one in replace mode.
        if(context != null) {
            binding.totalCountText.text = "0"
            binding.totalMoneyText.text = "0"
            binding.winnableText.text = "0"
            adapter.setItems(null, false)
            pageIndex = 1
            loadPage(false)
        }
    }

    fun loadPage(append : Boolean) {
        // Returns without a request while one is still waiting, so appendMode keeps the earlier
        // request's value.
        if(loading) return
        loading = true
        appendMode = append
        mainViewModel.loading = true
        // The empty view is hidden while a page loads, and the result handlers show it again when
        // needed.
        binding.emptyLayout.visibility = View.GONE
        // The second argument is the page size of 15, so each page brings at most 15 rows.
        getSettleViewModel().settleBet(BetSettleRequest(pageIndex, 15))
    }

    fun cancelOrder(data: BetSettledOutputData?) {
        // This sets only the shared loading flag; the cancel result handlers clear it.
        mainViewModel.loading = true
        // Null data builds a request whose three fields are all null.
        val request = BetCancelRequest(
            data?.uniqNo,
            data?.orderNo,
            data?.turnDate
        )
        getSettleViewModel().cancelBet(request)
    }
}
