/*
 * PlayFragment shows the betting board for the current play of a live game: a header with odds and
 * a vertical list made of one SubPlayAdapter per sub-play, joined in a ConcatAdapter. setupViews
 * sizes the views and then subscribes to flows from the two activity-scoped view models,
 * PlayManager and UserMessageService. A play-category change updates the header and title and
 * rebuilds the adapters. Status, quota and refresh events only refresh the odds text and redraw
 * the rows. A new round resets odds when UserMessageService has flagged a change, and then clears
 * that flag.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.play

import android.util.TypedValue
import android.view.Gravity
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import databinding.FragmentLiveGamePlayBinding
import delegate.ViewBindingProperty
import app.chat.DensityUtils
import app.coroutine.appCoroutineContext
import app.coroutine.collectIn
import ext.setMargins
import app.coroutine.setSize
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livegame.LiveGameViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import app.constants.StringRes
import app.util.ToastUtil
import app.viewmodel.AppViewModelFactory
import app.viewmodel.LotteryViewModel as TopInfoViewModel

class PlayFragment : BaseBindingFragment<FragmentLiveGamePlayBinding>() {
    /**
     * Built from the activity's ViewModelStore with AppViewModelFactory, so every fragment of the
     * same activity gets this same instance.
     */
    private val topInfoViewModel: TopInfoViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<PlayFragment, TopInfoViewModel>> { scopeFactory ->
        ViewBindingProperty {
            ViewModelProvider(
                requireActivity(),
                scopeFactory
            )[TopInfoViewModel::class.java]
        }
    }
    /**
     * Also activity-scoped, but created with the default factory.
     */
    private val liveGameViewModel: LiveGameViewModel by ViewBindingProperty {
        ViewModelProvider(
            requireActivity()
        )[LiveGameViewModel::class.java]
    }

    /**
     * Inflated by the helper with no parent and without attaching.
     */
    override val binding: FragmentLiveGamePlayBinding by ViewBindingProperty {
        ViewBindingHelper.createFragmentBinding(
            this,
            FragmentLiveGamePlayBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    override fun FragmentLiveGamePlayBinding.setupViews() {

        // --- View Configuration ---
        f.setSize(height = 42.dp<Int>())
        e.setMargins(end = 4.dp<Int>())
        // dp<Float>() already returns pixels, so the unit is PX; a SP or DIP unit here would scale
        // the size a second time.
        e.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        d.setMargins(end = 12.dp<Int>())
        d.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        c.setPadding(0, 0, 0, 16.dp<Int>())
        c.isNestedScrollingEnabled = false
        c.layoutManager = LinearLayoutManager(c.context, LinearLayoutManager.VERTICAL, false)
        c.setHasFixedSize(true)
        // With no animator, the frequent notifyDataSetChanged calls redraw rows without animating
        // the whole list.
        c.itemAnimator = null
        // A status change only redraws the existing rows; the adapters are kept.
        liveGameViewModel.statusFlow.collectIn(viewLifecycleOwner) {
            c.adapter?.notifyDataSetChanged()
        }

        liveGameViewModel.playCateFlow.collectIn(viewLifecycleOwner) {
            updateOdds(this@setupViews)
            // The title falls back to the category's uniqueId when the play is null or its title
            // is blank. A null uniqueId then becomes an empty title.
            val title = liveGameViewModel.currentPlay?.title.orEmpty().ifBlank {
                liveGameViewModel.currentPlayCate?.uniqueId
            }
            liveGameViewModel.updateTitle(title ?: "")
            // Each category change builds a new adapter set and replaces the old one.
            setupSubPlays()
        }
        PlayManager.oddsQuotaChangedFlow.collectIn(viewLifecycleOwner) {
            updateOdds(this@setupViews)
            c.adapter?.notifyDataSetChanged()
        }
        // Collected on Dispatchers.Default rather than the main thread.
        UserMessageService.updateOddsQuotaFlow.collectIn(
            viewLifecycleOwner,
            Dispatchers.Default
        ) {
            liveGameViewModel .resetOdds()
        }
        liveGameViewModel.refreshFlow.collectIn(viewLifecycleOwner) {
            updateOdds(this@setupViews)
            c.adapter?.notifyDataSetChanged()
        }

        topInfoViewModel.roundFlow.collectIn(viewLifecycleOwner) { state ->
            when (state) {
                TopInfoViewModel.RoundState.EmptyRoundState -> {} // Do nothing
                is TopInfoViewModel.RoundState.CurrentRound -> {
                    // The flag is cleared on every current-round event, so a set flag causes at
                    // most one reset.
                    if (UserMessageService.isOddsChanged) {
                        liveGameViewModel.resetOdds()
                    }
                    UserMessageService.isOddsChanged = false
                }
            }
        }
        liveGameViewModel .emitClearState()
    }

    private fun setupSubPlays() {
        lifecycleScope.launch(Dispatchers.Default + appCoroutineContext()) {
            // Polls every 200 ms until sub-plays exist. There is no timeout, so it ends only when
            // they appear or lifecycleScope is cancelled.
            while (liveGameViewModel.currentPlay?.subPlays == null) {
                delay(200)
            }
            // 1. 创建 `Config` 对象
            val config = ConcatAdapter.Config.Builder().apply {
                // Each SubPlayAdapter numbers its view types and ids independently. Isolation
                // keeps equal numbers from different adapters from colliding.
                setIsolateViewTypes(true)
                setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS) // 或者 `NO_STABLE_IDS`，取决于你的需求
            }.build()
            // One adapter per sub-play. With three sub-plays, only index 2 receives true for the
            // last-item flag.
            val adapters = liveGameViewModel.currentPlay?.let{ data ->
                data.subPlays.mapIndexed { index, subPlayData ->
                    SubPlayAdapter(
                        this@PlayFragment,
                        subPlayData,
                        index == data.subPlays.lastIndex,
                        {
                            // Read lazily on each call, so the adapter sees the current bet end
                            // time, or 0 while game time is unknown.
                            topInfoViewModel.gameTime?.t?.betEndTime ?: 0L
                        },
                        {
                            ToastUtil.showToastWithGravity(
                                context,
                                getString(StringRes.playTip),
                                Gravity.NO_GRAVITY,
                                Gravity.BOTTOM
                            )
                        },
                        {
                            // After a bet change, the play's bet, display and count data are
                            // recomputed off the main thread, and then a category reset is
                            // emitted.
                            lifecycleScope.launch(Dispatchers.Default + appCoroutineContext()) {
                                data.updateBetInfo()
                                data.updateDisplayInfo()
                                data.updateBetCount()
                                liveGameViewModel.emitPlayCateReset()
                            }
                        }).apply {
                        setScopeProvider { lifecycleScope }
                        // ISOLATED_STABLE_IDS requires every child adapter to report stable ids,
                        // or ConcatAdapter throws when it is built.
                        setHasStableIds(true)
                        setPlayItems(subPlayData.playItems)
                    }
                }
            }
            // 创建 `ConcatAdapter` 实例
            val concatAdapter = ConcatAdapter(
                config,
                adapters ?: listOf()
            )
            // The adapter is built on Default, but it is attached on the main thread where views
            // may be touched.
            withContext(Dispatchers.Main) {
                binding.c.adapter = concatAdapter
            }
        }
    }

    /**
     * Acts only while cateState is non-null and loadingPlay is true. Header b is shown when the
     * play's showOdds is true, and d shows the first item's odd from the first sub-play. A missing
     * sub-play or item leaves d's text null.
     */
    private fun updateOdds(viewBinding: FragmentLiveGamePlayBinding) {
        with(viewBinding) {
            liveGameViewModel.cateState.value?.let {
                if (it.loadingPlay) {
                    b.isVisible = liveGameViewModel.currentPlay?.showOdds == true
                    if (b.isVisible) {
                        val bet = topInfoViewModel.gameTime?.t?.betEndTime ?: 0L
                        d.text = liveGameViewModel.currentPlay?.subPlays?.getOrNull(
                            0
                        )?.playItems?.getOrNull(0)?.getOdd(0, bet)
                    }
                }
            }
        }
    }
}

// Converts a dp value to pixels as the requested number type; whole-number results between 0 and 1 become 1.
private inline fun <reified T : Number> Int.dp(): T {
    // 12 dp at density 2.75 gives 33.0 px.
    val px = this * DensityUtils.getDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // At density 0.4, 1 dp gives 0.4, which would round to 0 but becomes 1. Zero and negative
        // values are rounded unchanged.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
