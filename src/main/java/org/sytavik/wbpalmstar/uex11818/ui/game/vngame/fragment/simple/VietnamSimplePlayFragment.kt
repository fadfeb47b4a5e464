/*
 * Builds a betting screen with a category tab grid, a horizontal play tab strip, a bet button and
 * a list of sub-play sections. Tab taps go to the activity-scoped LiveGameViewModel, and the flows
 * it emits drive the UI back: the tab lists are refilled, the last lottery is reloaded, and the
 * sub-play list is rebuilt as one ConcatAdapter with one GameSubPlayAdapter per sub-play.
 * setupRecyclerViews must install the tab adapters before setupPlayCateList and observeBetInfo
 * run. Those two reach the adapters through safe casts, so they skip silently when an adapter is
 * missing.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame.fragment.simple

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.bet.subplay.GamePlayTabAdapter
import app.bet.subplay.GameSubPlayAdapter
import app.bet.subplay.TabAdapter
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import quanelin.SolmeViaPageViewModel as GameVietnamBetPageViewModel
import databinding.FragmentVietnamSimplePlayBinding
import androidx.recyclerview.widget.DividerItemDecoration
import delegate.ViewBindingProperty
import delegate.getValue
import ext.collectWithLifecycle
import app.coroutine.defaultExceptionHandler
import ext.launchOnView as launchInView
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.updateSize
import app.viewmodel2.ViewModelFactory as BetPageViewModelFactory
import app.livegame.LiveGameViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayCateData
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayData
import res.ResIds
import app.chat.DensityUtils
import app.viewmodel.LotteryViewModel as TopInfoViewModel
import app.viewmodel.AppViewModelFactory as ViewModelFactory
import kotlin.math.roundToInt

/**
 * dp 转 px，0~1 之间的结果按 1 处理
 */
private fun dp(value: Int): Int {
    // Converts with the current density, and any positive result below one pixel is raised to 1.
    // For example, at density 0.75, dp(1) gives 0.75, which becomes 1, while dp(0) stays 0. At
    // density 2.625, dp(6) gives 15.75, which rounds to 16.
    val px = value * DensityUtils.density()
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}

/**
 * The three view models come from the host activity, so their state is shared with other fragments
 * in that activity rather than held by this fragment.
 */
class VietnamSimplePlayFragment :
    BaseBindingFragment<FragmentVietnamSimplePlayBinding>() {

    /** 投注页 ViewModel（跨页面共享） */
    private val betPageViewModel: GameVietnamBetPageViewModel by BetPageViewModelFactory().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(GameVietnamBetPageViewModel::class.java)
        }
    }

    /**
     * LiveGameViewModel holds the current category, the current play and the game config, which
     * every selection, refresh and rebuild below reads.
     */
    private val liveGameViewModel: LiveGameViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity()).get(LiveGameViewModel::class.java)
    }

    private val topInfoViewModel: TopInfoViewModel by ViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(TopInfoViewModel::class.java)
        }
    }

    /**
     * The binding is inflated with no parent and is not attached, using the helper's INFLATE mode.
     */
    override val binding: FragmentVietnamSimplePlayBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflate(
            this,
            FragmentVietnamSimplePlayBinding::class.java,
            null,
            false,
            BindingMode.INFLATE,
        )
    }

    /**
     * Runs with the binding as receiver. It sets up views and adapters first, then fills the
     * lists, and only then starts the observers, because the later steps look up the adapters set
     * here.
     */
    override fun FragmentVietnamSimplePlayBinding.setupRecyclerViews() {
        // 外层 Tab 列表
        rvPlayCateGrid.apply {
            updateSize(height = dp(36))
            setMargins(left = dp(6), top = dp(6), right = dp(6))

            // Corner radius is density times 8 in raw pixels, not passed through dp(), so it is
            // not rounded.
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 8 * DensityUtils.density()
                setColor(Color.WHITE)
            }

            // Two category tabs are placed per row.
            layoutManager = GridLayoutManager(context, 2)
            // The callback gets the tapped position, whether that tab was already selected, and
            // its category data.
            val adapter = TabAdapter { position, isSelected, data ->
                applyPlayCateSelection(position, isSelected, data)
            }
            this.adapter = adapter
            addItemDecoration(
                DividerItemDecoration(context, 0).apply {
                    // Orientation 0 draws vertical lines between tabs, each 1dp wide, with 10dp
                    // cut from the top and 8dp from the bottom of the divider area.
                    setDrawable(
                        InsetDrawable(
                            GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                setSize(dp(1), dp(16))
                                setColor(Color.parseColor("#E5EAEC"))
                            },
                            0,
                            dp(10),
                            0,
                            dp(8),
                        )
                    )
                }
            )
            // Animations are turned off so that selection changes redraw at once.
            itemAnimator = null
        }

        // 内层 Tab 列表
        rvPlayCategory.apply {
            updateSize(height = dp(34))
            setMargins(top = dp(12))
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val adapter = GamePlayTabAdapter { position, isSelected, data ->
                applyPlaySelection(position, isSelected, data)
            }
            this.adapter = adapter
            addItemDecoration(PlayCateSpacingDecoration())
            itemAnimator = null
        }

        // 投注按钮
        ivBet.apply {
            // A 40dp square with 12dp padding on each side leaves 16dp for the icon.
            setSize(dp(40), dp(40))
            val padding = dp(12)
            setPadding(padding, padding, padding, padding)
            setMargins(right = dp(4))
            // 初始化主题色
            launchInView(Dispatchers.Main) {
                this@apply.skinTintFlow()
            }
            setImageResource(ResIds.iconBet)
            setOnClickListener { view -> onBetButtonClick(view) }
        }

        // 子 RecyclerView
        rvSubPlay.apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = null
        }

        // 页面进入 RESUMED 后刷新
        lifecycleScope.launch(Dispatchers.Default) {
            // refreshGameState runs once the fragment first reaches RESUMED. It does not run if
            // the lifecycle is destroyed before that.
            this@VietnamSimplePlayFragment.withResumed {
                liveGameViewModel.refreshGameState()
            }
        }

        // 初始化玩法分类列表
        setupPlayCateList()

        observeBetInfo()

        observeViewModels(this)
    }

    /**
     * If the tapped category was already selected and the current play is its first play, the play
     * is cleared. If it was already selected in any other case, the category is reset with no
     * argument. An unselected tap switches to that category. A reset is emitted on every path.
     */
    private fun applyPlayCateSelection(
        position: Int,
        isSelected: Boolean,
        data: LiveGamePlayCateData?,
    ) {
        if (isSelected) {
            if (liveGameViewModel.currentPlay
                == data?.plays?.getOrNull(0)
            ) {
                liveGameViewModel.onPlaySelected(null)
            } else {
                liveGameViewModel.resetPlayCate()
            }
        } else {
            liveGameViewModel.resetPlayCate(data)
        }
        liveGameViewModel.emitPlayCateReset()
    }

    /**
     * Works as a toggle: tapping the selected play clears it, and tapping any other play selects
     * it. A reset is emitted either way.
     */
    private fun applyPlaySelection(
        position: Int,
        isSelected: Boolean,
        data: LiveGamePlayData?,
    ) {
        if (isSelected) {
            liveGameViewModel.onPlaySelected(null)
        } else {
            liveGameViewModel.onPlaySelected(data)
        }
        liveGameViewModel.emitPlayCateReset()
    }

    private fun onBetButtonClick(view: View) {
        liveGameViewModel.emitShow(true)
    }

    /**
     * Checks every 200 ms until the current play has a sub-play list, then builds the concatenated
     * sub-play adapter off the main thread. Each call starts a new coroutine.
     */
    private fun startBetCountdown() {
        lifecycleScope.launch(Dispatchers.Default + defaultExceptionHandler()) {
            // 等待子玩法数据就绪
            while (liveGameViewModel.currentPlay?.subPlays?.size == null) {
                delay(200)
            }

            // Isolated view types and stable ids keep the item types and ids of one section from
            // clashing with those of another.
            val concatAdapterConfig = ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build()

            // The play is read once after the wait, and the callbacks below keep this snapshot
            // even if the current play changes later.
            val data = liveGameViewModel.currentPlay
            val adapters = data?.subPlays?.mapIndexed { _, subPlay ->
                GameSubPlayAdapter(
                    this@VietnamSimplePlayFragment,
                    subPlay,
                    { topInfoViewModel.gameTime?.t?.betEndTime ?: 0L },
                    this@VietnamSimplePlayFragment::showHotColdRule,
                    {
                        // After a change in a section, the play's bet info, display info and bet
                        // count are recomputed in the background, then play observers are
                        // notified.
                        lifecycleScope.launch(Dispatchers.Default + defaultExceptionHandler()) {
                            data.updateBetInfo()
                            data.updateDisplayInfo()
                            data.updateBetCount()
                            liveGameViewModel.notifyPlayView()
                        }
                    },
                ).apply {
                    setScopeProvider { this@VietnamSimplePlayFragment.lifecycleScope }
                    setHasStableIds(true)
                    // Each adapter gets only its own sub-play's items, with stable ids turned on
                    // to match the ISOLATED_STABLE_IDS config.
                    setItems(subPlay.playItems)
                }
            } ?: emptyList()

            val adapter = ConcatAdapter(
                concatAdapterConfig,
                adapters,
            )

            // The view is only touched on the main thread.
            withContext(Dispatchers.Main) {
                binding.rvSubPlay.adapter = adapter
            }
        }
    }

    /**
     * A tab row is shown only when it has more than one entry. The selected index comes from
     * indexOf: with categories [A, B, C] and B current, the index is 1. An item that is not in the
     * list gives -1, and only a null list falls back to 0.
     */
    fun FragmentVietnamSimplePlayBinding.setupPlayCateList() {
        rvPlayCateGrid.isVisible = (liveGameViewModel.gameConfig?.playCates?.size ?: 0) > 1
        (rvPlayCateGrid.adapter as? TabAdapter)?.let { adapter ->
            adapter.setItems(liveGameViewModel.gameConfig?.playCates)
            adapter.setSelectedIndex(
                liveGameViewModel.gameConfig?.playCates
                    ?.indexOf(liveGameViewModel.currentPlayCate) ?: 0
            )
        }

        rvPlayCategory.isVisible = (liveGameViewModel.currentPlayCate?.plays?.size ?: 0) > 1
        (rvPlayCategory.adapter as? GamePlayTabAdapter)?.let { adapter ->
            adapter.setItems(liveGameViewModel.currentPlayCate?.plays)
            adapter.selectedIndex = (
                liveGameViewModel.currentPlayCate?.plays
                    ?.indexOf(liveGameViewModel.currentPlay) ?: 0
            )
        }

        // The sub-play list is rebuilt for whichever play was just selected.
        startBetCountdown()

        val gameUniqueId = liveGameViewModel.currentPlayCate?.uniqueId.orEmpty()
        val code =
            GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.cateCode
        // The third argument is 5 when the game's category code is "vncp27" and 6 for any other
        // code, including a null code.
        topInfoViewModel.loadLastLottery(gameUniqueId, 0, if (code == "vncp27") 5 else 6)
    }

    /**
     * Three separate flows each cause a full redraw of every sub-play section through the
     * ConcatAdapter.
     */
    fun observeViewModels(w2: FragmentVietnamSimplePlayBinding) {
        liveGameViewModel.refreshFlow.collectWithLifecycle(viewLifecycleOwner) {
            w2.rvSubPlay.adapter?.notifyDataSetChanged()
        }

        liveGameViewModel.playViewFlow.collectWithLifecycle(viewLifecycleOwner) {
            // A play view change reloads the last lottery and rebuilds the sub-play list.
            resetTopInfo()
        }

        PlayManager.oddsQuotaChangedFlow.collectWithLifecycle(viewLifecycleOwner) {
            w2.rvSubPlay.adapter?.notifyDataSetChanged()
        }

        UserMessageService.updateOddsQuotaFlow.collectWithLifecycle(
            viewLifecycleOwner,
            Dispatchers.Default,
        ) {
            // This collector runs on Dispatchers.Default, not the main thread.
            liveGameViewModel.resetOdds()
        }

        liveGameViewModel.statusFlow.collectWithLifecycle(viewLifecycleOwner) {
            w2.rvSubPlay.adapter?.notifyDataSetChanged()
        }

        // 监听页面状态
        topInfoViewModel.roundFlow.collectWithLifecycle(viewLifecycleOwner) { state ->
            when (state) {
                TopInfoViewModel.RoundState.EmptyRoundState -> {
                }
                is TopInfoViewModel.RoundState.CurrentRound -> {
                    // The odds-changed flag is consumed on each current round: odds are reset only
                    // if it was set, and it is cleared either way.
                    if (UserMessageService.isOddsChanged) {
                        liveGameViewModel.resetOdds()
                    }
                    UserMessageService.isOddsChanged = false
                }
            }
        }

        // 观察开奖状态变化
        topInfoViewModel.lotteryStateFlow().collectWithLifecycle(viewLifecycleOwner) { state ->
            if (state is TopInfoViewModel.LotteryState.Result) {
                // Each new draw result reloads the history with arguments 50 and true.
                topInfoViewModel.loadLotteryHistory(50, true)
            }
        }

        // 按玩法分类编码分发给各子玩法适配器
        topInfoViewModel.subPlayStateMapFlow().collectWithLifecycle(
            viewLifecycleOwner,
            Dispatchers.Default,
        ) { stateMap ->
            (this@VietnamSimplePlayFragment.binding.rvSubPlay.adapter as? ConcatAdapter)
                ?.adapters
                ?.forEach { adapter ->
                    when (adapter) {
                        is GameSubPlayAdapter -> {
                            // Each section receives the map entry under its own play category
                            // code, or null when the map has no such key.
                            adapter.selectedItemState
                                ?.value = stateMap[adapter.subPlayData.playCateCode]
                        }
                        else -> {}
                    }
                }
        }
    }

    /**
     * Does the same lottery reload as setupPlayCateList, then rebuilds the sub-play adapters.
     */
    private fun resetTopInfo() {
        val data = liveGameViewModel.currentPlayCate
        val gameUniqueId = data?.uniqueId.orEmpty()
        val code =
            GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.cateCode
        topInfoViewModel.loadLastLottery(gameUniqueId, 0, if (code == "vncp27") 5 else 6)
        startBetCountdown()
    }

    /**
     * On each playCateFlow emission, both tab lists and their selection are refilled, the last
     * lottery is reloaded, and the play strip's visibility is updated. Unlike setupPlayCateList,
     * it leaves the grid's visibility alone and does not rebuild the sub-play list.
     */
    fun FragmentVietnamSimplePlayBinding.observeBetInfo() {
        liveGameViewModel.playCateFlow.collectWithLifecycle(viewLifecycleOwner) {
            (rvPlayCateGrid.adapter as? TabAdapter)?.let { adapter ->
                adapter.setItems(liveGameViewModel.gameConfig?.playCates)
                adapter.setSelectedIndex(
                    liveGameViewModel.gameConfig?.playCates
                        ?.indexOf(liveGameViewModel.currentPlayCate) ?: 0
                )
            }
            (rvPlayCategory.adapter as? GamePlayTabAdapter)?.let { adapter ->
                adapter.setItems(liveGameViewModel.currentPlayCate?.plays)
                adapter.selectedIndex = (
                    liveGameViewModel.currentPlayCate?.plays
                        ?.indexOf(liveGameViewModel.currentPlay) ?: 0
                )
            }

            val gameUniqueId = liveGameViewModel.currentPlayCate?.uniqueId.orEmpty()
            val code =
                GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.cateCode
            topInfoViewModel.loadLastLottery(gameUniqueId, 0, if (code == "vncp27") 5 else 6)

            rvPlayCategory.isVisible = (liveGameViewModel.currentPlayCate?.plays?.size ?: 0) > 1
        }
    }

    // ===== 玩法热门冷门规则展示 =====
    private fun showHotColdRule() {
        // Defaults to true when the key has never been written, so the rule is shown until the
        // flag is stored as false.
        val shouldShowHotColdRule = PlayHotColdRuleFragment.sharedPreferences.getBoolean("key_can_show_rule", true)
        if (!shouldShowHotColdRule) return
        betPageViewModel.emitEnabled(true)
    }

    /**
     * Gives every play tab 6dp on its right and only the first tab 6dp on its left. With three
     * tabs, this leaves an even 6dp at both ends and between the tabs.
     */
    private class PlayCateSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // A view with no adapter position returns -1 and is treated as a non-first item.
            val position = parent.getChildAdapterPosition(view)

            // 首项额外留出左边距
            outRect.left = if (position == 0) dp(6) else 0
            outRect.right = dp(6)
        }
    }

    /**
     * 扩展函数：对 ImageView 设置主题动态颜色（一次性读取）
     */
    private suspend fun ImageView.skinTintFlow() {
        // The skin style name is read once, and any name not listed falls back to white.
        val color = when (SystemSettingsManager.getSkinStyle()) {
            "Orange" -> "#FFA929"
            "Purple" -> "#6B6FF2"
            "Red" -> "#ED5E59"
            "Blue" -> "#3A81E5"
            "Dark" -> "#CAAA79"
            "Green" -> "#4FB56F"
            else -> "#FFFFFF"
        }
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(Color.parseColor(color)))
    }
}
