/*
 * Drives a betting play panel: it styles its views in code, builds the play list from the game
 * config held by the injected view model, marks play items with hot/cold data, runs a progress bar
 * for the current round, and shows the bet count, the bet amount and the bet record list.
 * onBindingCreated lays out the views, wires the clicks, starts every flow collector and then asks
 * for the game config; a successful load triggers buildPlayList and a polling restart. Hot/cold
 * on/off and the chosen turn live in the selected flags of the toolbar views, which the flow
 * collector and the click handlers read before calling applyHotColdData. Round timing flows from
 * timeStateFlow into setCurrentGame, which keeps a single countdown in countdownJob.
 * gameConfigViewModel must be assigned before the binding is created, and onPlayItemClicked before
 * any play item is tapped.
 */
package app.bet.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.applyTextAnimation
import app.chat.density
import app.coroutine.bindWithStaticResource
import app.coroutine.collectIn
import app.coroutine.coroutineErrorHandler
import ext.launchOnView
import app.coroutine.loadImage
import app.coroutine.setMargin
import app.coroutine.setSize
import fragment.BaseBindingFragment
import fragment.BindingMode
import app.fragment.inflateBinding
import app.hotcold.HotColdMapper
import app.record.TaldaTorAdapter
import app.util.ClickTracker
import app.util.CurrencyFormatter
import delegates.userViewModelAs as appViewModels
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentObsanorPlayBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.PlayItemShapeType
import app.viewmodel.BetViewModel
import app.viewmodel.LotteryViewModel as TopInfoViewModel
import java.math.RoundingMode
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Obsanor 玩法区：热冷、Lucky Pick、玩法列表、本期进度与注单记录。
 */
class ObsanorPlayFragment<VM : BetViewModel> : BaseBindingFragment<FragmentObsanorPlayBinding>() {

    /**
     * Resolved through the userViewModelAs delegate; it supplies round timing, hot/cold data, bet
     * totals, bet records and draw state, and this fragment pauses and resumes its polling.
     */
    private val topInfoViewModel by appViewModels<TopInfoViewModel>()

    override val binding: FragmentObsanorPlayBinding by inflateBinding(BindingMode.INFLATE)

    /**
     * Must be assigned before onBindingCreated runs, because that method reads it at once to start
     * collectors and load the config; reading a lateinit before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gameConfigViewModel: VM

    // ==================== 点击监听器（由外部注入） ====================
    lateinit var onPlayItemClicked: suspend () -> Unit

    /**
     * The running round countdown; setCurrentGame cancels it before starting another, so at most
     * one loop writes the progress bar.
     */
    private var countdownJob: Job? = null

    /**
     * The order matters: views are styled and the record adapter is attached before any collector
     * starts, and the collector on gameConfigFlow exists before the load is requested.
     */
    override fun FragmentObsanorPlayBinding.onBindingCreated() {
        layoutViews(this)
        bindListeners(this)
        observeFlows(this)
        observeBetStatus(this)
        observeBetPanelState(this)
        // 进入页面即请求游戏配置
        gameConfigViewModel.loadGameConfig()
    }

    /**
     * Stops polling while the fragment is paused; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        topInfoViewModel.pausePolling()
    }

    override fun onResume() {
        super.onResume()
        topInfoViewModel.resumePolling()
    }

    /**
     * Passed as a function reference into each ObsanorPlayItemAdapter; it forwards to the injected
     * onPlayItemClicked, which throws if it was never assigned.
     */
    private suspend fun playItemClicked() {
        onPlayItemClicked()
    }

    // ==================== 玩法列表 ====================

    /**
     * 等待玩法配置就绪后构建各子玩法的 Adapter，合并为 ConcatAdapter 绑定到列表，
     * 同时用第二个子玩法的首项赔率刷新倍数文案。
     */
    private fun buildPlayList(binding: FragmentObsanorPlayBinding) {
        // Runs off the main thread and re-checks every 200 ms until the config has sub-plays;
        // lifecycleScope cancels the wait if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.Default + coroutineErrorHandler()) {
            // size is null when either gamePlayData or subPlays is null, so a non-null empty list
            // (size 0) ends the wait and yields no adapters.
            while (gameConfigViewModel.gamePlayData?.subPlays?.size == null) {
                delay(200L)
            }
            // Stays empty unless a second sub-play exists, in which case the label becomes just
            // "X".
            var multiplier = ""
            // Isolated view types and isolated stable ids keep each sub-play adapter's view types
            // and item ids from clashing with the others inside the ConcatAdapter.
            val config = ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build()
            // mapIndexedNotNull drops sub-plays whose first item is neither rectangle shape, so
            // there can be fewer adapters than sub-plays, while the multiplier is still read from
            // index 1 whatever its shape.
            val adapters = gameConfigViewModel.gamePlayData?.subPlays?.mapIndexedNotNull { index, subPlay ->
                if (index == 1) {
                    // A missing round time falls back to 0 as the time passed to getOdd.
                    val betEndTime = topInfoViewModel.gameTimeOutput?.t?.betEndTime ?: 0L
                    val odd = subPlay.playItems.getOrNull(0)?.getOdd(0, betEndTime) ?: "0"
                    // Formatted to 3 decimal places with HALF_UP; a sub-play without items gives
                    // the formatted "0".
                    multiplier = CurrencyFormatter.formatText(odd, 3, false, RoundingMode.HALF_UP)
                }
                when (subPlay.playItems.firstOrNull()?.shape) {
                    PlayItemShapeType.RECTANGLE_COLOR, PlayItemShapeType.RECTANGLE_NUMBER ->
                        ObsanorPlayItemAdapter(this@ObsanorPlayFragment, subPlay, ::playItemClicked, { topInfoViewModel }).apply {
                            setScopeProvider { lifecycleScope }
                            setHasStableIds(true)
                            setItems(subPlay.playItems)
                        }
                    else -> null
                }
            } ?: emptyList()
            val concatAdapter = ConcatAdapter(config, adapters)
            // The adapters are built off the main thread, and only the view writes switch to Main.
            withContext(Dispatchers.Main) {
                binding.rvPlay.adapter = concatAdapter
                binding.tvMultiplier.text = multiplier + "X"
            }
        }
    }

    /**
     * 把热冷数据下发到各子玩法 Adapter；数据为空时清除热冷标记。
     */
    private suspend fun applyHotColdData(hotColdMap: Map<*, *>?) {
        // Returns early until buildPlayList has attached a ConcatAdapter, so hot/cold data that
        // arrives before the list exists is not kept.
        val adapters = (binding.rvPlay.adapter as? ConcatAdapter)?.adapters ?: return
        for (adapter in adapters) {
            // A null or empty map clears the markings on every play-item adapter instead of
            // mapping anything.
            if (hotColdMap.isNullOrEmpty()) {
                (adapter as? ObsanorPlayItemAdapter)?.hotColdData?.value = null
                continue
            }
            // The shape of a sub-play's first item picks the mapper: color data for
            // RECTANGLE_COLOR and number data for RECTANGLE_NUMBER; other adapters are left
            // untouched.
            when ((adapter as? ObsanorPlayItemAdapter)?.subPlay?.playItems?.firstOrNull()?.shape) {
                PlayItemShapeType.RECTANGLE_COLOR ->
                    (adapter as? ObsanorPlayItemAdapter)?.hotColdData?.value = HotColdMapper.toColorData(hotColdMap)
                PlayItemShapeType.RECTANGLE_NUMBER ->
                    (adapter as? ObsanorPlayItemAdapter)?.hotColdData?.value = HotColdMapper.toNumberData(hotColdMap)
                else -> Unit
            }
        }
    }

    /** 用第二个子玩法首项的赔率刷新倍数文案，并刷新列表。 */
    private fun refreshMultiplier(binding: FragmentObsanorPlayBinding) {
        // Follows the same rule as buildPlayList but reads index 1 straight from the config, so it
        // does not depend on which adapters were built.
        val betEndTime = topInfoViewModel.gameTimeOutput?.t?.betEndTime ?: 0L
        val playItem = gameConfigViewModel.gamePlayData?.subPlays?.getOrNull(1)?.playItems?.getOrNull(0)
        val odd = playItem?.getOdd(0, betEndTime) ?: "0"
        val multiplier = CurrencyFormatter.formatText(odd, 3, false, RoundingMode.HALF_UP)
        binding.tvMultiplier.text = multiplier + "X"
        // Rebinds every row in all sub-play adapters after an odds change.
        binding.rvPlay.adapter?.notifyDataSetChanged()
    }

    // ==================== 注单与本期进度 ====================

    fun setNumberTabSelected(binding: FragmentObsanorPlayBinding, selected: Boolean) {
        // Selected means the record list is expanded, so the button then offers the collapse text;
        // updateBetState passes this flag to the adapter.
        binding.tvTaldaTorToggle.apply {
            isSelected = selected
            setText(if (isSelected) R.string.bet_record_collapse else R.string.bet_record_expand)
        }
    }

    private fun updateBetState(binding: FragmentObsanorPlayBinding, isBetOpen: Boolean) {
        lifecycleScope.launch(Dispatchers.Default + coroutineErrorHandler()) {
            // Takes a snapshot of the current records on a background thread and applies it on
            // Main.
            val records = topInfoViewModel.betRecordsFlow.value
            withContext(Dispatchers.Main) {
                (binding.rvTaldaTor.adapter as? TaldaTorAdapter)?.submit(records, binding.tvTaldaTorToggle.isSelected)
                // The empty-state image follows the full record list, whatever the expanded flag.
                binding.ivTaldaTorEmpty.isVisible = records.isEmpty()
                // isBetOpen is true only on the draw-finished path, which brings the newest
                // records back into view.
                if (isBetOpen) binding.rvTaldaTor.scrollToPosition(0)
            }
        }
    }

    /**
     * 启动本期进度倒计时；任一参数缺失或不为正时取消倒计时并重置进度。
     *
     * @param gameNumber 距开奖的剩余毫秒数
     * @param closeTimeMsServer 本期时长（毫秒）
     * @param betEndTime 刷新间隔（毫秒）
     */
    fun setCurrentGame(binding: FragmentObsanorPlayBinding, gameNumber: Long?, closeTimeMsServer: Long?, betEndTime: Long = 16L) {
        // Cancelled first, so a new round or a reset never races the previous loop.
        countdownJob?.cancel()

        // A null, zero or negative remaining time or period falls through to the reset below;
        // requiring a positive period also keeps the division below from being by zero.
        if (gameNumber != null && closeTimeMsServer != null && gameNumber > 0L && closeTimeMsServer > 0L) {
            countdownJob = lifecycleScope.launch(Dispatchers.IO + coroutineErrorHandler()) {
                // The end instant is fixed once, so each tick recomputes the remainder from the
                // clock and drift from delay does not build up.
                val endAt = System.currentTimeMillis() + gameNumber
                while (isActive) {
                    val remainMs = (endAt - System.currentTimeMillis()).coerceAtLeast(0L)
                    // Scaled to the bar's max of 10000 set in layoutViews; for example, 30000 ms
                    // left of a 60000 ms round gives 30000*10000/60000 = 5000, a half-full bar
                    // that shrinks to 0 as time runs out.
                    val progress = (remainMs * 10000L / closeTimeMsServer).toInt()
                    withContext(Dispatchers.Main) {
                        binding.pbRoundProgress.progress = progress
                    }
                    // The last pass has already drawn 0 before the loop stops.
                    if (remainMs == 0L) break
                    delay(betEndTime)
                }
            }
            return
        }

        // Reset path: no countdown runs and the bar is emptied on Main.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.pbRoundProgress.progress = 0
        }
    }

    // ==================== 监听流 ====================

    private fun observeFlows(binding: FragmentObsanorPlayBinding) {
        // 玩法数据加载中时禁用列表
        gameConfigViewModel.betDataPendingFlow.collectIn(viewLifecycleOwner) { pending ->
            binding.rvPlay.isEnabled = pending != true
        }

        // 配置加载成功后重建玩法列表，并重启顶部信息轮询
        gameConfigViewModel.gameConfigFlow.collectIn(viewLifecycleOwner) {
            // Only a successful UI state rebuilds the list; pausing and then resuming restarts
            // polling after the new config.
            if (gameConfigViewModel.uiState.value?.isSuccess == true) {
                buildPlayList(binding)
                topInfoViewModel.pausePolling()
                topInfoViewModel.resumePolling()
            }
        }

        // Restores the default hot/cold toolbar whenever the view model emits on this flow.
        gameConfigViewModel.resetHotColdFlow.collectIn(viewLifecycleOwner) {
            resetHotColdState(binding)
        }

        // Updates are applied only while the hot/cold toggle is selected; while it is off the
        // markings stay cleared.
        topInfoViewModel.hotColdDataFlow.collectIn(viewLifecycleOwner, Dispatchers.Default) { hotColdMap ->
            if (binding.layoutHotCold.isSelected) applyHotColdData(hotColdMap)
        }

        // Collected on Default, so the text is set back on Main.
        topInfoViewModel.betCountFlow.collectIn(viewLifecycleOwner, Dispatchers.Default) { count ->
            withContext(Dispatchers.Main) {
                binding.tvBetCount.text = "$count " + getString(R.string.bet_count_unit)
            }
        }

        // Shown as the currency sign, a space and then the formatted amount.
        topInfoViewModel.betAmountFlow.collectIn(viewLifecycleOwner, Dispatchers.Default) { amount ->
            withContext(Dispatchers.Main) {
                binding.tvBetAmount.text =
                    AppConfigManager.currencySign + " " + CurrencyFormatter.formatText(amount.toString())
            }
        }

        // 开奖时间就绪时按开奖时间启动本期进度，否则重置
        topInfoViewModel.timeStateFlow.collectIn(viewLifecycleOwner) { state ->
            val gameTime = if (state is TopInfoViewModel.TimeState.Loaded) topInfoViewModel.gameTimeOutput?.t else null
            // With no Loaded state or no round time, the countdown stops and the bar empties.
            if (gameTime == null) {
                setCurrentGame(binding, null, null)
                return@collectIn
            }
            val openTime = gameTime.openTime
            val lastOpenTime = gameTime.lastOpenTime
            // Time left until openTime by the local clock shifted by UserDataManager.diffTime;
            // null when openTime is missing, which setCurrentGame treats as a reset.
            val remainMs = openTime?.let { it - System.currentTimeMillis() + UserDataManager.diffTime }
            // The round length is the gap since the previous open; for example, lastOpenTime 60000
            // ms before openTime with 20000 ms left gives progress 20000*10000/60000 = 3333.
            val periodMs = if (openTime != null && lastOpenTime != null) openTime - lastOpenTime else null
            setCurrentGame(binding, remainMs, periodMs)
        }

        // Quota changes from PlayManager only redraw the label and rows; a quota message from
        // UserMessageService instead asks the view model to reload odds, and that result comes
        // back through oddsChangedFlow.
        PlayManager.oddsQuotaChangedFlow.collectIn(viewLifecycleOwner) {
            refreshMultiplier(binding)
        }

        UserMessageService.updateOddsQuotaFlow.collectIn(viewLifecycleOwner, Dispatchers.Default) {
            gameConfigViewModel.refreshOdds()
        }

        gameConfigViewModel.oddsChangedFlow.collectIn(viewLifecycleOwner) {
            refreshMultiplier(binding)
        }

        // 开奖时间就绪时，若期间赔率有变更则重新拉取
        topInfoViewModel.timeStateFlow.collectIn(viewLifecycleOwner) { state ->
            when (state) {
                // Loading states are ignored by this collector.
                TopInfoViewModel.TimeState.Loading -> Unit
                is TopInfoViewModel.TimeState.Loaded -> {
                    // The flag is consumed on each Loaded state: odds reload only if it was set,
                    // and it is cleared either way, so one change triggers at most one reload.
                    if (UserMessageService.isOddsChanged) {
                        gameConfigViewModel.refreshOdds()
                    }
                    UserMessageService.isOddsChanged = false
                }
            }
        }
    }

    /** 开奖结束：暂停轮询并刷新注单，5 秒后恢复轮询。 */
    private fun observeBetStatus(binding: FragmentObsanorPlayBinding) {
        // On Finished, polling pauses, the records refresh and scroll to the top, and polling
        // resumes 5000 ms later.
        topInfoViewModel.drawStateFlow.collectIn(viewLifecycleOwner, Dispatchers.Default) { state ->
            if (state == TopInfoViewModel.DrawState.Finished) {
                topInfoViewModel.pausePolling()
                updateBetState(binding, true)
                delay(5000L)
                topInfoViewModel.resumePolling()
            }
        }
    }

    /** 注单列表变化时刷新注单区域。 */
    private fun observeBetPanelState(binding: FragmentObsanorPlayBinding) {
        // Each new records list rebuilds the record area without scrolling.
        topInfoViewModel.betRecordsFlow.collectIn(viewLifecycleOwner, Dispatchers.Default) {
            updateBetState(binding, false)
        }
    }

    // ==================== 工具栏交互 ====================

    private fun bindListeners(binding: FragmentObsanorPlayBinding) {
        binding.layoutHotCold.setOnClickListener { view -> onHotColdToggle(binding, view) }
        bindChipClick(binding.tvHotColdTurnNarrow)
        bindChipClick(binding.tvHotColdTurnMedium)
        bindChipClick(binding.tvHotColdTurnWide)
        binding.layoutLuckyPick.setOnClickListener { view -> onResetClick(view) }
        // Starts with hot/cold on and the 20-turn chip selected, the same defaults that
        // resetHotColdState restores.
        binding.layoutHotCold.isSelected = true
        binding.tvHotColdTurnNarrow.isSelected = true
    }

    /** 热冷开关：切换选中态与轮次按钮的显隐，并重新下发热冷数据。 */
    private fun onHotColdToggle(binding: FragmentObsanorPlayBinding, view: View) {
        ClickTracker.track(view)
        // The flipped selected flag is the hot/cold on/off state that the hotColdDataFlow
        // collector checks; when on, the check mark and the three turn chips show and the label
        // hides, and when off the reverse.
        view.isSelected = !view.isSelected
        binding.ivHotColdCheck.isVisible = view.isSelected
        binding.tvHotCold.isVisible = !view.isSelected
        binding.tvHotColdTurnNarrow.isVisible = view.isSelected
        binding.tvHotColdTurnMedium.isVisible = view.isSelected
        binding.tvHotColdTurnWide.isVisible = view.isSelected
        // Turning it off passes null, which clears the markings; turning it on reapplies the
        // latest flow value.
        lifecycleScope.launch(Dispatchers.Default + coroutineErrorHandler()) {
            applyHotColdData(if (view.isSelected) topInfoViewModel.hotColdDataFlow.value else null)
        }
    }

    private fun onResetClick(view: View) {
        ClickTracker.track(view)
        gameConfigViewModel.luckyPick()
    }

    private fun bindChipClick(chip: TextView) {
        chip.setOnClickListener { view -> onChipClick(view) }
    }

    /** 轮次（20/50/100）单选。 */
    private fun onChipClick(view: View) {
        ClickTracker.track(view)
        // A local copy of the binding property, used for the writes below.
        val binding = binding
        // All three chips are cleared before the tapped one is selected, so exactly one turn chip
        // ends up selected.
        binding.tvHotColdTurnNarrow.isSelected = false
        binding.tvHotColdTurnMedium.isSelected = false
        binding.tvHotColdTurnWide.isSelected = false
        view.isSelected = true
        lifecycleScope.launch(Dispatchers.Default + coroutineErrorHandler()) {
            // Reapplies the latest hot/cold value after the turn changes.
            applyHotColdData(topInfoViewModel.hotColdDataFlow.value)
        }
    }

    /** 恢复热冷默认状态：开启热冷并选中第一个轮次。 */
    private fun resetHotColdState(binding: FragmentObsanorPlayBinding) {
        // Matches the toggle's on state and the defaults set in bindListeners, then reapplies the
        // latest data.
        binding.layoutHotCold.isSelected = true
        binding.ivHotColdCheck.isVisible = true
        binding.tvHotCold.isVisible = false
        binding.tvHotColdTurnNarrow.apply {
            isVisible = true
            isSelected = true
        }
        binding.tvHotColdTurnMedium.apply {
            isVisible = true
            isSelected = false
        }
        binding.tvHotColdTurnWide.apply {
            isVisible = true
            isSelected = false
        }
        lifecycleScope.launch(Dispatchers.Default + coroutineErrorHandler()) {
            applyHotColdData(topInfoViewModel.hotColdDataFlow.value)
        }
    }

    // ==================== 布局初始化 ====================

    /** 轮次按钮的统一样式。 */
    private fun styleChipView(chip: TextView) {
        chip.setSize(48.dp<Int>(), 24.dp<Int>())
        chip.setMargin(left = 8.dp<Int>())
        chip.applyTextAnimation(duration = 500)
        // The background is built inside launchOnView and reads chip.height there, giving a pill
        // whose radius is half the height; only the selected state has a drawable, so an
        // unselected chip has no background.
        chip.launchOnView(Dispatchers.Main) {
            chip.background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = chip.height / 2f
                    setColor(Color.parseColor("#5A81FA"))
                })
            }
        }
        // Two text colors keyed on the selected state: one for unselected chips and white for the
        // selected one.
        chip.setTextColor(ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_selected), intArrayOf(android.R.attr.state_selected)),
            intArrayOf(Color.parseColor("#8C8C8C"), Color.WHITE)
        ))
        // The size is given in pixels, converted from 12 dp by the dp helper.
        chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
    }

    private fun layoutViews(binding: FragmentObsanorPlayBinding) {
        // 根节点：12dp 内边距，上方两角 12dp 圆角的白底
        val root = binding.root
        val rootPadding = 12.dp<Int>()
        root.setPadding(rootPadding, rootPadding, rootPadding, rootPadding)
        root.setMargin(top = 6.dp<Int>())
        root.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // GradientDrawable takes eight radii as x/y pairs for top-left, top-right,
            // bottom-right and bottom-left, so only the two top corners are rounded.
            cornerRadii = floatArrayOf(
                12.dp<Float>(), 12.dp<Float>(), 12.dp<Float>(), 12.dp<Float>(),
                0.dp<Float>(), 0.dp<Float>(), 0.dp<Float>(), 0.dp<Float>(),
            )
            setColor(Color.WHITE)
        }

        binding.layoutHotCold.apply {
            setSize(48.dp<Int>(), 24.dp<Int>())
            // Gets the same pill background as the turn chips, drawn only in the selected state.
            launchOnView(Dispatchers.Main) {
                background = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_selected), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = binding.layoutHotCold.height / 2f
                        setColor(Color.parseColor("#F6F8FB"))
                    })
                }
            }
        }

        // 热冷图标
        binding.ivHotCold.apply {
            setSize(20.dp<Int>(), 20.dp<Int>())
            setMargin(left = 2.dp<Int>())
            bindWithStaticResource(
                OnlineResourceManager.staticObsanor("ic_hot_cold_selected"),
                OnlineResourceManager.staticObsanor("ic_hot_cold_default"),
            )
        }
        binding.ivHotColdCheck.apply {
            setSize(20.dp<Int>(), 20.dp<Int>())
            setMargin(right = 2.dp<Int>())
            loadImage(OnlineResourceManager.staticObsanor("ic_hot_cold_selected_mark"))
        }

        binding.tvHotCold.applyTextAnimation(duration = 500)
        binding.tvHotCold.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())

        // 轮次「20 / 50 / 100」
        binding.tvHotColdTurnNarrow.apply { styleChipView(this); text = "20" }
        binding.tvHotColdTurnMedium.apply { styleChipView(this); text = "50" }
        binding.tvHotColdTurnWide.apply { styleChipView(this); text = "100" }

        // Lucky Pick
        binding.layoutLuckyPick.setSize(height = 24.dp<Int>())
        binding.layoutLuckyPick.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 6.dp<Float>()
            setStroke(0.6.dp<Int>(), Color.parseColor("#E6E8EB"))
            setColor(Color.parseColor("#FAFCFF"))
        }

        binding.ivLuckyPick.apply {
            setSize(20.dp<Int>(), 20.dp<Int>())
            setMargin(left = 4.dp<Int>())
            loadImage(OnlineResourceManager.staticObsanor("ic_lucky_pick"))
        }

        binding.tvLuckyPick.apply {
            setMargin(left = 4.dp<Int>(), right = 8.dp<Int>())
            applyTextAnimation(duration = 500)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        }

        // 玩法列表
        binding.rvPlay.apply {
            setMargin(top = 16.dp<Int>())
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The count check keeps a second PlayItemDecoration from stacking if this layout code
            // runs again on the same list.
            if (itemDecorationCount == 0) addItemDecoration(PlayItemDecoration())
        }

        // 倍数
        binding.tvMultiplier.apply {
            applyTextAnimation(duration = 400)
            setMargin(top = 6.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        }

        binding.tvTaldaTorTitle.apply {
            setMargin(left = 4.dp<Int>(), top = 24.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        }

        // 本期进度条：背景 / 进度 / 第二进度三层
        binding.pbRoundProgress.apply {
            setSize(height = 6.dp<Int>())
            setMargin(top = 4.dp<Int>())
            val track = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 12.dp<Float>()
                setColor(Color.parseColor("#EFEFEF"))
            }
            val progressFill = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 12.dp<Float>()
                setColor(Color.parseColor("#5A81FA"))
            }
            // A ScaleDrawable with width scale 1.0 and height scale -1 scales only horizontally by
            // its level, which ProgressBar sets from the progress, so the fill grows from the
            // start edge; the inset leaves 1 dp of track around it.
            val progressInset = InsetDrawable(
                ScaleDrawable(progressFill, Gravity.START, 1.0f, -1.0f),
                1.dp<Int>(), 1.dp<Int>(), 1.dp<Int>(), 1.dp<Int>()
            )
            val secondaryFill = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 12.dp<Float>()
                setColor(Color.parseColor("#FFA000"))
            }
            progressDrawable = LayerDrawable(
                arrayOf<Drawable>(track, progressInset, ScaleDrawable(secondaryFill, Gravity.START, 1.0f, -1.0f))
            ).apply {
                // ProgressBar finds its layers by these ids, so they must be background, progress
                // and secondaryProgress.
                setId(0, android.R.id.background)
                setId(1, android.R.id.progress)
                setId(2, android.R.id.secondaryProgress)
            }
            min = 0
            // 10000 is the scale that setCurrentGame computes progress against; secondary progress
            // stays at 0.
            max = 10000
            secondaryProgress = 0
        }

        // 进度信息区域
        binding.layoutProgress.setSize(height = 40.dp<Int>())
        binding.layoutProgress.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 6.dp<Float>()
            setStroke(0.6.dp<Int>(), Color.parseColor("#E6E8EB"))
            setColor(Color.parseColor("#F6F8FB"))
        }

        binding.viewProgressDot.apply {
            setSize(12.dp<Int>(), 12.dp<Int>())
            setMargin(left = 12.dp<Int>())
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setStroke(4.dp<Int>(), Color.parseColor("#333CC878"))
                setColor(Color.parseColor("#3CC878"))
            }
        }

        binding.tvBetCount.apply {
            setMargin(left = 4.dp<Int>())
            applyTextAnimation(duration = 500)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
            // The initial text uses the same format as the betCountFlow collector, so zero shows
            // before the first emission.
            text = "0 " + getString(R.string.bet_count_unit)
        }

        binding.tvBetAmount.apply {
            setMargin(right = 12.dp<Int>())
            applyTextAnimation(duration = 500)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
            text = AppConfigManager.currencySign + " " + CurrencyFormatter.formatText("0")
        }

        // 注单记录表头
        binding.tvColumnStart.apply {
            setSize(68.dp<Int>(), 36.dp<Int>())
            setPadding(8.dp<Int>(), 0, 0, 0)
            // Auto-sizes the text between 1 px and 12 dp in 1 px steps.
            setAutoSizeTextTypeUniformWithConfiguration(1, 12.dp<Int>(), 1, TypedValue.COMPLEX_UNIT_PX)
        }

        binding.tvColumnMiddle.apply {
            setSize(width = 58.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        }

        binding.tvColumnEnd.apply {
            setSize(width = 120.dp<Int>())
            setPadding(0, 0, 12.dp<Int>(), 0)
            setAutoSizeTextTypeUniformWithConfiguration(1, 12.dp<Int>(), 1, TypedValue.COMPLEX_UNIT_PX)
        }

        // 注单记录列表
        binding.rvTaldaTor.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Attached here, before any collector starts, because updateBetState casts the adapter
            // to TaldaTorAdapter and skips the submit otherwise.
            adapter = TaldaTorAdapter()
            (layoutParams as? ConstraintLayout.LayoutParams)?.matchConstraintMinHeight = 193.dp<Int>()
            // With no item animator, a submit redraws rows without change animations.
            itemAnimator = null
        }

        // 注单空状态
        binding.ivTaldaTorEmpty.apply {
            setSize(220.dp<Int>(), 160.dp<Int>())
            loadImage(OnlineResourceManager.staticObsanor("ic_bet_record_empty"))
            setMargin(0, 20.dp<Int>(), 0, 0)
        }

        // 注单展开/收起
        val toggle = binding.tvTaldaTorToggle
        toggle.setSize(262.dp<Int>(), 36.dp<Int>())
        toggle.applyTextAnimation(duration = 400)
        toggle.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 6.dp<Float>()
            // Two colors give a gradient fill instead of a flat one.
            colors = intArrayOf(Color.parseColor("#FCFDFF"), Color.parseColor("#FAFBFF"))
            setStroke(0.6.dp<Int>(), Color.parseColor("#E6E8EB"))
        }
        toggle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        // Flips the expanded state, then resubmits the current records with the new flag without
        // scrolling.
        toggle.setOnClickListener { view ->
            ClickTracker.track(view)
            setNumberTabSelected(binding, !toggle.isSelected)
            updateBetState(binding, false)
        }
    }

    // ==================== Helper Methods ====================

    // dp 换算为目标数值类型；取整时 (0, 1) 区间的值取 1
    private inline fun <reified T : Number> Int.dp(): T {
        // Multiplies by density(); Float and Double return the raw value, while Int and Long
        // round, with any result strictly between 0 and 1 raised to 1 so a small positive size
        // never rounds to 0; 0 stays 0 and other types throw.
        val value = this * density()
        return when (T::class) {
            Float::class -> value as T
            Double::class -> value.toDouble() as T
            Int::class -> (if (value > 0f && value < 1f) 1f else value).roundToInt() as T
            Long::class -> (if (value > 0f && value < 1f) 1f else value).roundToLong() as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    /**
     * Used for fractional dp such as the 0.6 dp strokes, with the same conversion rules as the Int
     * variant.
     */
    private inline fun <reified T : Number> Double.dp(): T {
        val value = density() * this
        return when (T::class) {
            Float::class -> value.toFloat() as T
            Double::class -> value as T
            // For example, 0.6 dp at density 0.75 is 0.45, which would round to 0; it becomes 1,
            // so the stroke still draws.
            Int::class -> (if (value > 0.0 && value < 1.0) 1.0 else value).roundToInt() as T
            Long::class -> (if (value > 0.0 && value < 1.0) 1.0 else value).roundToLong() as T
            else -> throw IllegalStateException("Type not supported")
        }
    }
}
