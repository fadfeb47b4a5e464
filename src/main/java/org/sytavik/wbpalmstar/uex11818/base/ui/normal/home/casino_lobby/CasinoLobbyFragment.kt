/*
 * Shows two horizontal casino lobby lists, fills them from two view-model flows while the view is
 * resumed, and spaces their items by screen density. setupViewBindings installs the adapters and
 * decorations first, then starts the collectors that cast those adapters back. The autoRefresh
 * flag links click handling to the first collector: it starts set, is set again on each category
 * click, and is cleared once the next emission has recomputed the live-game container's
 * visibility. requestUpdateData asks the service for a forced lobby refresh.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.CasinoLobbyBinding
import app.chat.DensityUtils
import app.coroutine.getLastItemPosition
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.service.CasinoLobbyService
import kotlin.math.roundToInt

class CasinoLobbyFragment : BalanceFragment<CasinoLobbyBinding>() {

    /**
     * Lazy, so the view model is first resolved inside the first collector, not at construction.
     */
    private val viewModel by lazy {
        getViewModel<CasinoLobbyViewModel>(this)
    }

    // Set when the category visibility should be re-evaluated on the next emission
    private var autoRefresh = true

    /**
     * Returns a factory; inflation happens only when the lambda is later invoked with the
     * fragment.
     */
    override fun createBindingFactory(
        container: ViewGroup?,
        attachToParent: Boolean,
        mode: BindingMode
    ): (Fragment) -> ViewBinding = {
        ViewBindingHelper.inflate(this, CasinoLobbyBinding::class.java, container, attachToParent, mode)
    }

    override fun setupViewBindings(binding: CasinoLobbyBinding) {
        super.setupViewBindings(binding)
        binding.categoryList.adapter =
            CasinoLobbyCategoryAdapter(
                categoryClickAction = ::onCategoryClicked
            )
        binding.categoryList.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    // Values between 0 and 1 px are rounded up to a single pixel
                    outRect.left = if (position == 0) {
                        (10 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                    } else {
                        (DensityUtils.density * 2.5).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt()
                    }
                    // Right-hand counterpart of the left offset, so a single-item list gets the
                    // 10dp edge on both sides. Example at density 2.0: ends get 20px and inner
                    // sides 5px, so neighbours sit 10px apart because each contributes its own
                    // side.
                    outRect.right = if (position == parent.getLastItemPosition()) {
                        (10 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                    } else {
                        (DensityUtils.density * 2.5).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt()
                    }
                }
            }
        )
        binding.gameCategoryList.adapter =
            CasinoLobbyGameCategoryAdapter(
                categoryClickAction = ::onCategoryClicked
            )
        binding.gameCategoryList.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Same scheme as the category list but with a 2dp inner side; at density 3.0
                    // that is 6px per side, 12px between items.
                    val position = parent.getChildAdapterPosition(view)
                    // Values between 0 and 1 px are rounded up to a single pixel
                    outRect.left = if (position == 0) {
                        (10 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                    } else {
                        (2 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                    }
                    outRect.right = if (position == parent.getLastItemPosition()) {
                        (10 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                    } else {
                        (2 * DensityUtils.density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                    }
                }
            }
        )
        // Must follow the adapter assignments, because the collectors use as? casts and would
        // silently skip updates if an adapter were missing.
        startLobbyCollector(binding)
    }

    /**
     * Passed to both adapters, so a click in either list only arms the flag; visibility changes on
     * the next lobbyCategories emission, not immediately.
     */
    private fun onCategoryClicked() {
        autoRefresh = true
    }

    private fun startLobbyCollector(binding: CasinoLobbyBinding) {
        // Collection restarts on every resume and is cancelled on pause, so no adapter updates
        // happen while the view is paused.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(
                state = Lifecycle.State.RESUMED
            ) {
                viewModel.lobbyCategories.collectLatest { data ->
                    (binding.categoryList.adapter as? CasinoLobbyCategoryAdapter)?.setItems(
                        data = data,
                    )
                    // Only the first emission after the flag is set changes visibility; later
                    // emissions just replace items. The container shows when the first pair's type
                    // is GAME; an empty list yields null and hides it.
                    if (autoRefresh) {
                        autoRefresh = false
                        binding.containerLiveGameCategory.isVisible =
                            data.firstOrNull()?.first == CasinoLobbyCategoryAdapter.LobbyCategoryType.GAME
                    }
                }
            }
        }
        // Runs independently of the first collector and never touches visibility or the flag.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(
                state = Lifecycle.State.RESUMED
            ) {
                viewModel.lobbyGameCategories.collectLatest { data ->
                    (binding.gameCategoryList.adapter as? CasinoLobbyGameCategoryAdapter)?.setItems(
                        data = data,
                    )
                }
            }
        }
    }

    /**
     * Uses the fragment's scope, not the view's, so the request is not tied to the view's
     * lifecycle; nothing here updates the lists directly, which change only through the collected
     * flows.
     */
    override fun requestUpdateData() {
        lifecycleScope.launch {
            CasinoLobbyService.forceUpdateLobbyGames()
        }
    }
}
