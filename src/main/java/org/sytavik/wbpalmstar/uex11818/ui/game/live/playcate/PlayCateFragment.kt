/*
 * Shows one play category in a compact bar: a horizontal row of play tabs, a title, refresh, prize
 * and lucky-pick buttons, and an optional jackpot child fragment. setupViews sizes and wires the
 * views, starts collecting the jackpot and odds flows, and only then asks the shared
 * LiveGameViewModel to load the category. Each odds emission while the category state reports
 * loadingPlay rebuilds the jackpot container and the tab adapter and resets title and button
 * visibility. All three ViewModels come from the activity's store, so their state is shared with
 * whatever else the activity hosts. Sizes are given in dp and converted by dpToPx below.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.playcate

import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.FragmentLiveGamePlayCateBinding
import androidx.recyclerview.widget.DividerItemDecoration
import delegate.ViewBindingProperty as FragmentValueDelegate
import app.coroutine.launchCollect
import app.coroutine.setSize as setHeightDp
import ext.setMargins as setMarginDp
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import live.jackpot.LiveJackpotFragment
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livegame.LiveGameViewModel
import app.livegame.LiveJackpotViewModel
import prize.dialog.GamePrizeDialog
import app.chat.DensityUtils as DensityUtil
import app.viewmodel.AppViewModelFactory
import app.viewmodel.LotteryViewModel as TopInfoViewModel

/**
 * 遊戲玩法分類頁。
 */
class PlayCateFragment : BaseBindingFragment<FragmentLiveGamePlayCateBinding>() {

    companion object {
        val TAG: String = PlayCateFragment::class.java.simpleName
    }

    /**
     * Built with requireActivity() as owner, so this is the activity-scoped instance rather than
     * one per fragment.
     */
    private val liveGameViewModel by FragmentValueDelegate {
        ViewModelProvider(requireActivity())[LiveGameViewModel::class.java]
    }
    /**
     * The factory is fetched once when the property is initialised and captured by the delegate's
     * lambda, which then builds the ViewModel in the activity scope.
     */
    private val jackpotViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, FragmentValueDelegate<PlayCateFragment, LiveJackpotViewModel>> { factory ->
        FragmentValueDelegate {
            ViewModelProvider(requireActivity(), factory)[LiveJackpotViewModel::class.java]
        }
    }
    private val topInfoViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, FragmentValueDelegate<PlayCateFragment, TopInfoViewModel>> { factory ->
        FragmentValueDelegate {
            ViewModelProvider(requireActivity(), factory)[TopInfoViewModel::class.java]
        }
    }
    /**
     * Inflated with a null parent and no attach, so the fragment supplies the root view itself.
     */
    override val binding: FragmentLiveGamePlayCateBinding by FragmentValueDelegate {
        ViewBindingHelper.createBinding(this, FragmentLiveGamePlayCateBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Collection starts before loadPlayCate, so the collectors are already running when the load
     * is requested.
     */
    override fun FragmentLiveGamePlayCateBinding.setupViews() {
        setupPlayTabs(this)
        applyLayoutSizes(this)
        observeJackpotVisibility(this)

        tvPrize.setOnClickListener { view ->
            onPrizeClick(this, view)
        }

        ivLuckyPick.setOnClickListener { view ->
            onLuckyPickClick(this, view)
        }

        btnRefresh.setOnClickListener { view ->
            onRefreshClick(view)
        }
        observeButtonStates()
        liveGameViewModel.loadPlayCate()
    }

    /**
     * Both this collector and updateJackpotContainer set the container's visibility, so whichever
     * runs last decides it.
     */
    fun observeJackpotVisibility(binding: FragmentLiveGamePlayCateBinding) {
        jackpotViewModel.showFlow.launchCollect(this) { show ->
            binding.containerJackpot.isVisible = show
        }
    }

    fun updateJackpotContainer(binding: FragmentLiveGamePlayCateBinding) {
        // A null category or a null showJackpot counts as false; for example, showJackpot true
        // with isOfflineMode true hides the container, clears the old fragment and adds none.
        val show = liveGameViewModel.currentPlayCate?.showJackpot == true && !JackpotGate.isOfflineMode
        binding.containerJackpot.isVisible = show
        // The old jackpot state, views and LiveJackpotFragment are cleared before a new one is
        // added. Each category change therefore starts from an empty container.
        jackpotViewModel.clearJackpot()
        binding.containerJackpot.removeAllViews()
        childFragmentManager.findFragmentById(binding.containerJackpot.id)?.let { childFragmentManager.commit { remove(it) } }
        if (show && binding.containerJackpot.childCount == 0) {
            childFragmentManager.commit {
                // Replaced, so one still waiting to be added when this update came goes too.
                replace(binding.containerJackpot.id, LiveJackpotFragment())
            }
        }
    }

    /**
     * 根據目前玩法分類刷新按鈕狀態。
     */
    fun observeButtonStates() {
        // Runs on every odds emission but reads cateState at that moment and does nothing unless
        // loadingPlay is true.
        liveGameViewModel.oddsFlow.launchCollect(this) {
            val cateState = liveGameViewModel.cateState.value
            if (cateState?.loadingPlay == true) {
                updateJackpotContainer(binding)
                observePlayTabs()

                // A blank title falls back to the category's uniqueId: a title of "  " shows the
                // uniqueId, and with both null the title is an empty string.
                var playTitle = liveGameViewModel.currentPlay?.title ?: ""
                if (playTitle.isBlank()) {
                    playTitle = liveGameViewModel.currentPlayCate?.uniqueId ?: ""
                }

                liveGameViewModel.updateTitle(playTitle)

                // The tab row only appears with two or more plays; a null list counts as zero and
                // hides it.
                binding.rvPlayTab.visibility = if ((liveGameViewModel.currentPlayCate?.plays?.size ?: 0) > 1) View.VISIBLE else View.GONE
                binding.tvPrize.visibility = if (liveGameViewModel.currentPlay?.showPrizeButton == true) View.VISIBLE else View.GONE
                binding.groupLuckyPick.visibility = if (liveGameViewModel.currentPlay?.showLuckyPick == true) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * 建立玩法標籤的 adapter，並在主執行緒設定給 rvPlayTab。
     */
    fun observePlayTabs() {
        // Each call builds a new adapter off the main thread and then swaps it in on Main, because
        // RecyclerView must only be touched there.
        lifecycleScope.launch(Dispatchers.Default) {
            // The first tab asks the ViewModel to update the bet state and any other tab selects
            // its play; both cases then notify the play view.
            val playTabAdapter = PlayTabAdapter { position, firstTab, data ->
                if (firstTab) {
                    liveGameViewModel.updateBetState()
                } else {
                    liveGameViewModel.onPlaySelected(data)
                }
                liveGameViewModel.notifyPlayView()
            }
            playTabAdapter.setScopeProvider { lifecycleScope }
            // The plays are read when the adapter is built, so later changes reach the tabs only
            // through the next odds emission.
            playTabAdapter.setPlays(liveGameViewModel.currentPlayCate?.plays)
            withContext(Dispatchers.Main) {
                binding.rvPlayTab.adapter = playTabAdapter
            }
        }
    }

    fun setupPlayTabs(binding: FragmentLiveGamePlayCateBinding) {
        binding.rvPlayTab.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The guard keeps repeated setup on the same RecyclerView from stacking a second
            // divider.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
                        val space = 5.dpToPx<Int>()
                        // The gap between tabs comes from this drawable with 5dp insets on its
                        // left and right.
                        setDrawable(InsetDrawable(ShapeDrawable(RectShape()), space, 0, space, 0))
                    })
            }
            // With no item animator, swapping in a new adapter does not animate its items.
            itemAnimator = null
        }
    }

    private fun onRefreshClick(view: View) {
        // Refresh only emits true to the ViewModel; any reloading happens there.
        liveGameViewModel.emitShow(true)
    }

    private fun onPrizeClick(binding: FragmentLiveGamePlayCateBinding, it: View) {
        // Clicks are ignored while the button is hidden.
        if (binding.tvPrize.isVisible) {
            it.preventDuplicateClicks()
            val tag = GamePrizeDialog::class.java.simpleName
            val fragmentManager = parentFragmentManager
            // 已有同 tag 的對話框時只在未顯示時再顯示
            val existing = fragmentManager.findFragmentByTag(tag) as? GamePrizeDialog
            // A dialog already registered under this tag is reused: its dialog is shown again if
            // it is not visible, and the method returns so no second instance is added.
            if (existing != null) {
                if (!existing.isVisible) {
                    existing.dialog?.show()
                }
                return
            }
            // Created through its no-argument constructor with null arguments and shown in the
            // parent fragment manager.
            GamePrizeDialog::class.java.getConstructor().newInstance().apply {
                arguments = null
            }.show(fragmentManager, tag)
        }
    }

    private fun onLuckyPickClick(binding: FragmentLiveGamePlayCateBinding, it: View) {
        // As with the prize button, clicks on a hidden lucky-pick view do nothing.
        if (binding.ivLuckyPick.isVisible) {
            liveGameViewModel.luckyPick()
        }
    }

    fun applyLayoutSizes(binding: FragmentLiveGamePlayCateBinding) {
        // The constraints are cloned from the layout, changed and applied back in one step; at
        // density 2 the refresh button becomes 68 by 52 px.
        ConstraintSet().apply {
            clone(binding.clPlayCate)
            constrainWidth(binding.btnRefresh.id, 34.dpToPx<Int>())
            constrainHeight(binding.btnRefresh.id, 26.dpToPx<Int>())
            constrainHeight(binding.ivLuckyPick.id, 24.dpToPx<Int>())
            setMargin(binding.tvTitle.id, 7, 6.dpToPx<Int>())
            applyTo(binding.clPlayCate)
        }
        binding.btnRefresh.setPadding(
            6.dpToPx<Int>(),
            5.dpToPx<Int>(),
            12.dpToPx<Int>(),
            5.dpToPx<Int>()
        )
        binding.clPlayCate.setHeightDp(height = 36.dpToPx<Int>())
        binding.rvPlayTab.setPadding(12.dpToPx<Int>(), 0, 12.dpToPx<Int>(), 0)
        // Text size is given in px from dp, so it scales with screen density but not with the
        // user's font scale.
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpToPx<Float>())
        binding.tvPrize.apply {
            setHeightDp(height = 26.dpToPx<Int>())
            setMarginDp(end = 6.dpToPx<Int>())
            minWidth = 70.dpToPx<Int>()
            setPadding(28.dpToPx<Int>(), 0, 7.dpToPx<Int>(), 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpToPx<Float>())
        }
    }
}

/**
 * dp 轉成指定數字型別的 px；轉成整數時，介於 0 與 1 之間的值取 1。
 */
private inline fun <reified T : Number> Number.dpToPx(): T {
    // Pixels are dp times density; at density 2.75, 5dp gives 13.75, which Int rounds to 14 and
    // Float keeps as is.
    val px = toFloat() * DensityUtil.getDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // A positive value below one pixel becomes 1, so 0.3dp at density 1 gives 1 instead of 0;
        // zero and negative values are rounded as they are.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
