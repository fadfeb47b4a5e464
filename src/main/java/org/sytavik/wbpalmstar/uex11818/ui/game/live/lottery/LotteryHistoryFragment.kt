/*
 * Shows a history list of lottery draws inside an expandable root layout and lets the host expand,
 * collapse and toggle its nested scrolling. List states from topInfoViewModel drive the shared
 * loading flag in mainViewModel and the no-data message. A loaded list reaches the adapter only
 * once the root reports state 3, and each newer state cancels a fill still waiting. An item handed
 * back by the adapter becomes a LotteryHistoryRequest emitted on topInfoViewModel, unless the
 * current game's category is skipped. onCreateView must run before onViewCreated, because
 * setupViews collects with viewLifecycleOwner.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.lottery

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import ex.shouldSkipLotteryResult

import fm.applyViewCacheSize

import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import app.viewmodel.LotteryViewModel as TopInfoViewModel
import app.viewmodel.LotteryViewModel.LotteryListState

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.core.NavRoutes.getLotteryResultActivity as lotteryResultActivity

import app.livegame.LiveGameViewModel

import app.chat.getScreenDensity as densityScale

import ns.LotteryHistoryRequest

import dialog.BaseDialogFragment

import org.json.JSONArray
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.SolmeViaResultDialog

import app.coroutine.collectIn
import app.coroutine.coroutineExceptionHandler
import app.coroutine.setSize

import px.ViewBindingProperty

import fragment.BindingMode
import fragment.ViewBindingHelper

import app.lottery.ui.LotteryHistoryAdapter

import app.util.smartPress as click

import app.binding2.FragmentLotteryHistoryBinding

class LotteryHistoryFragment : BaseDialogFragment() {

    private val mainViewModel: MainViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    private val liveGameViewModel: LiveGameViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity()).get(LiveGameViewModel::class.java)
    }

    // The factory is obtained when the fragment is constructed, not on first access
    private val topInfoViewModel: TopInfoViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, TopInfoViewModel>> { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(TopInfoViewModel::class.java)
        }
    }

    val binding: FragmentLotteryHistoryBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, FragmentLotteryHistoryBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Host hook; every call in this file passes false, either when the root reports state 0 or 1
     * or when the other-history text is tapped, and the default does nothing.
     */
    var loadingStateListener: (Boolean) -> Unit = {}
    private var scrollStateListener: (Boolean) -> Unit = {}

    fun sizeIconsAndText(binding: FragmentLotteryHistoryBinding) = binding.run {
        // Sizes below one pixel are rounded up to one
        val iconSize = (densityScale() * 36).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        ivUrl.setSize(height = iconSize)
        // Same formula as the icon, so the text height always equals the icon height.
        val textSize = (36 * densityScale()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        tvOtherHistory.setSize(height = textSize)
    }

    fun setupViews(binding: FragmentLotteryHistoryBinding) {
        binding.root.run {
            setOnExpansionUpdateListener { f: Float, i: Int ->
                onExpansionChanged(f, i)
            }
        }
        // The adapter gets onLastLotteryLoaded as its callback, so each item it reports goes
        // through the category check before a request is emitted.
        val adapter = LotteryHistoryAdapter(::onLastLotteryLoaded)
        binding.recycler.apply {
            this.adapter = adapter
            isFocusable = false
            layoutManager = LinearLayoutManager(activity)
            itemAnimator = null
            applyViewCacheSize(0)
            setHasFixedSize(false)
        }

        binding.ivUrl.run {
            // The configured URL is read once here, so the icon's visibility does not follow later
            // config changes.
            visibility = if (AppConfigManager.appConfig.lotteryLiveUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

            setOnClickListener(::openLiveUrl)
        }

        binding.tvOtherHistory.setOnClickListener { view ->
            onOpenGameClicked(binding, view)
        }
        // Captured by the collector below, so each new state can cancel a fill that is still
        // polling; otherwise a stale list could overwrite a later error or reload.
        var pendingFill: Job? = null
        topInfoViewModel.listStateFlow.collectIn(viewLifecycleOwner) { state ->
            pendingFill?.cancel()
            when (state) {
                is LotteryListState.ListLoadingState -> {
                    mainViewModel.setLoading(true)
                    binding.tvMessageNoData.visibility = View.GONE
                }

                is LotteryListState.ListErrorState -> {
                    mainViewModel.setLoading(false)
                    binding.tvMessageNoData.visibility = View.VISIBLE
                    // Clears old rows so they do not remain behind the no-data message.
                    adapter.setData(emptyList())
                }

                is LotteryListState.ListLoadedState -> {
                    mainViewModel.setLoading(false)

                    // Wait until the layout is fully expanded before filling the list
                    pendingFill = lifecycleScope.launch(coroutineExceptionHandler()) {
                        // Polls every 200 ms with no upper bound, and the list stays unfilled
                        // until the state reaches 3. The loop ends early only if lifecycleScope is
                        // cancelled or a newer list state arrives.
                        while (binding.root.state != 3) {
                            delay(200)
                        }
                        // The adapter is updated on the main thread.
                        withContext(Dispatchers.Main + coroutineExceptionHandler()) {
                            adapter.setData(state.lotteryData)
                        }
                    }
                }
            }
        }

        // Each emission replaces the adapter's selected positions as received.
        topInfoViewModel.numberSelectionEventsFlow.collectIn(viewLifecycleOwner) { positions ->
            adapter.setSelectedPositions(positions)
        }
    }

    val isExpanded get() = binding.root.isExpanded

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must follow super.onViewCreated, since the collectors in setupViews need a view
        // lifecycle owner.
        setupViews(binding)
        sizeIconsAndText(binding)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflater and container are not used; the view comes from the binding, which was
        // created with no parent.
        return binding.root
    }

    /**
     * expansionFraction is not used; only states 0 and 1 lead to the listener call.
     */
    private fun onExpansionChanged(expansionFraction: Float, state: Int) {
        lifecycleScope.launch(Dispatchers.Main + coroutineExceptionHandler()) {
            if (state == 1 || state == 0) {
                loadingStateListener.invoke(false)
            }
        }
    }

    fun showLotteryResult(data: LastLotteryOutputData) {
        this.hideKeyboard()
        // If parsing detail throws, the list is empty; a detail of ["3","5"] gives the list "3",
        // "5".
        val details = runCatching { JSONArray(data.detail) }.getOrElse { JSONArray() }.toStringList()
        val curGame = liveGameViewModel.currentGame
        // The id is null when there is no current game, and a missing turn number becomes an empty
        // code.
        val event = LotteryHistoryRequest(
            showOtherResultUI = false,
            id = curGame?.gameId,
            code = data.turnNum ?: "",
            detail = details,
            resultType = SolmeViaResultDialog.ResultType.RECORD_RESULT,
            isHistoryPopw = true,
        )
        topInfoViewModel.emitGameEvent(event)
    }

    fun setNestedScrollingEnabled2(enabled: Boolean) {

        // Running through lifecycleScope applies the change on the main thread and skips it once
        // the fragment's lifecycle has ended.
        this.lifecycleScope.launch(coroutineExceptionHandler()) {
            binding.run {
                root.setNestedScrollingEnabled(enabled)
                recycler.setNestedScrollingEnabled(enabled)
            }

        }
    }

    fun setExpanded(expanded: Boolean) {
        this.lifecycleScope.launch(coroutineExceptionHandler()) {
            binding.run {
                if (expanded) {
                    // Scrolls to the first row before expanding, so the panel opens at the top of
                    // the list.
                    recycler.scrollToPosition(0)
                    root.expand()
                } else {
                    root.collapse()
                }
            }

        }
    }

    private fun onLastLotteryLoaded(data: LastLotteryOutputData) {
        // A null category code is still passed to shouldSkipLotteryResult, and a true result drops
        // the item without any request.
        if (liveGameViewModel.currentGame?.cateCode.shouldSkipLotteryResult()) return
        showLotteryResult(data)
    }

    private fun openLiveUrl(view: View) {
        view.click()
        val intent = Intent(Intent.ACTION_VIEW)
        // Data is set only when a URL is configured; the icon is otherwise hidden by setupViews.
        AppConfigManager.appConfig.lotteryLiveUrl?.let { Uri.parse(it) }?.let { intent.data = it }
        startActivity(intent)
    }

    private fun onOpenGameClicked(binding: FragmentLotteryHistoryBinding, view: View) {
        binding.root.collapse(false)
        // Notifies the host before the result screen starts, matching the collapse just requested.
        loadingStateListener.invoke(false)
        startActivity(Intent(requireContext(), lotteryResultActivity()))
    }

    /**
     * Reads each element with getString in index order and presizes the list to the array length;
     * an empty array gives an empty list.
     */
    private fun JSONArray.toStringList(): List<String> {
        val count = length()
        val result = ArrayList<String>(count)
        for (i in 0 until count) {
            result.add(getString(i))
        }
        return result
    }
}
