/*
 * Drives the strip along the top of a game screen: the current round number, a countdown or a
 * stopped or banned notice, recent results in a RecyclerView fed through TopInfoAdapter, and the
 * play-name and quick-lottery controls. Its three ViewModels are taken from the host activity, so
 * their state is shared with other screens in that activity. onViewCreated subscribes to the
 * lottery ViewModel's flows in createObservable, but the adapter only exists once the host calls
 * startLoading, which runs initView; until then adapter updates are skipped by safe calls. The
 * host receives user actions through onToggled, onPlayNameClicked and onDismiss.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.top_info

import adapter.TopInfoAdapter
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import dialog.BaseDialogFragment
import app.util.ClickTracker
import app.binding2.FragmentTopInfoBinding
import delegate.ViewBindingProperty
import dialog.CustomDialog
import app.chat.DensityUtils
import fragment.BindingMode
import fragment.ViewBindingHelper
import game.isTerMinalGame
import game.isTheThirdWallet
import history.LotteryHistoryRequest
import app.livegame.LiveJackpotViewModel
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import ext.collectIn
import ext.loadImage
import ktx.setViewSize
import ktx.uiDispatcher
import org.json.JSONArray
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GameSolmeViaResultEntity
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SPPopUpMessage
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.currentActivity
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.popup.LotteryTipPopUpWindow
import org.sytavik.wbpalmstar.uex11818.ui.game.vngame.NavGardeLixActivity
import odds.quota.OddsQuotaViewModel
import app.constants.StringRes
import app.viewmodel.AppViewModelFactory
import app.viewmodel.LotteryViewModel as TopInfoViewModel

/**
 * 遊戲畫面上方的資訊檢視
 */
class TopInfoFragment : BaseDialogFragment() {
    private val nowGameData by lazy {
        GameConfigManager.getNowGameData()
    }

    // ViewModel 皆取自所屬的 Activity
    private val topInfoViewModel: TopInfoViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<TopInfoFragment, TopInfoViewModel>> { factory ->
        ViewBindingProperty {
            // The provider is given requireActivity(), so the instance is scoped to the activity
            // and shared with its other fragments; requireActivity() throws if the fragment is not
            // attached when this lambda runs.
            ViewModelProvider(requireActivity(), factory)[TopInfoViewModel::class.java]
        }
    }
    private val quotaViewModel: OddsQuotaViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<TopInfoFragment, OddsQuotaViewModel>> { factory ->
        ViewBindingProperty {
            ViewModelProvider(requireActivity(), factory)[OddsQuotaViewModel::class.java]
        }
    }
    private val jackpotViewModel: LiveJackpotViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<TopInfoFragment, LiveJackpotViewModel>> { factory ->
        ViewBindingProperty {
            ViewModelProvider(requireActivity(), factory)[LiveJackpotViewModel::class.java]
        }
    }

    /**
     * Inflated with a null parent and no attach; onCreateView hands back its root as the
     * fragment's view.
     */
    private val binding: FragmentTopInfoBinding by ViewBindingProperty {
        ViewBindingHelper.create(this, FragmentTopInfoBinding::class.java, null, false, BindingMode.INFLATE)
    }
    /**
     * Stays null until initView runs. Every use goes through a safe call, so flow events that
     * arrive before startLoading are simply dropped.
     */
    private var adapter: TopInfoAdapter? = null
    /**
     * One dialog instance is reused, which lets the round handler check its isVisible before
     * showing it again.
     */
    private val resultDialog by lazy { LiveOfflineDialog.newInstance() }
    /**
     * Only read for "key_memory" in shouldShowMemoryTip; nothing in this fragment writes to it.
     */
    private val betResultPrefs by lazy {
        requireContext().getSharedPreferences(
            "GameSolmeViaResultFg",
            Context.MODE_PRIVATE,
        )
    }
    /**
     * Callbacks default to no-ops until the host replaces them; the arrow and menu logic below
     * calls them whether or not they are set.
     */
    var onToggled: (Boolean) -> Unit = {}
    var onPlayNameClicked: () -> Unit = {}
    var onDismiss: () -> Unit = {}
    private var lotteryTipWindow: LotteryTipPopUpWindow? = null
    /**
     * Set when the user taps the play name or its arrow; from then on showLotteryTip never opens
     * the tip for this fragment instance.
     */
    var tipDismissed = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        topInfoViewModel.reset()
    }

    override fun onPause() {
        super.onPause()
        // Also marks the pop-up message as shown, and showLotteryTip checks exactly that flag, so
        // leaving the screen suppresses the tip later on.
        topInfoViewModel.cancelRound()
        adapter?.stopAnimator()
        SPPopUpMessage(requireContext()).setIsShown()
    }

    override fun onResume() {
        super.onResume()
        // Game time is fetched only while missing. refreshLotteryTurn below then reads its turn
        // number, falling back to "" if it is still loading.
        if (topInfoViewModel.gameTime == null) {
            topInfoViewModel.loadGameTime()
        }
        topInfoViewModel.start()
        refreshLotteryTurn()
        if (binding.btLotteryOpen.isSelected) {
            rotateArrow(binding.btLotteryOpen, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rotateArrow(binding.ivPlayNameArrow, false)
        rotateArrow(binding.btLotteryOpen, false)
        createObservable()
    }

    /**
     * 監聽 vm 回來的資料
     */
    private fun createObservable() {
        // A Hidden event switches the cards to type 6, the same default set in initView. A Shown
        // event updates the turn number and may restart the card animation.
        topInfoViewModel.eventFlow.collectIn(viewLifecycleOwner) { event ->
            if (event is TopInfoViewModel.TopInfoEvent.Hidden) {
                adapter?.switchType(6)
            } else if (event is TopInfoViewModel.TopInfoEvent.Shown) {
                // With no adapter this defaults to expanded, which also keeps the animator from
                // starting.
                val isExpanded = adapter?.isExpanded() ?: true
                // When no game data exists, the null gameId is turned into the string "null"
                // before isTerMinalGame checks it.
                val isTerminalGame = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())
                    ?.gameId.toString().isTerMinalGame()
                val isThirdWallet = isTheThirdWallet()

                // 更新卡片期數
                adapter?.updateTurn(event.turn, isExpanded)
                // && binds before ||, so the animation starts only when collapsed and either the
                // game is not terminal or it is not a third wallet and key_memory is stored as
                // true. Example: collapsed, terminal, not third wallet, key_memory true gives true
                // here.
                if (!isExpanded && (!isThirdWallet && !shouldShowMemoryTip() || !isTerminalGame)) {
                    adapter?.startAnimator()
                }
            }
        }

        // Results without a turn number are ignored. "vnmg" games go straight to showBetResult.
        // Other games need a non-blank JSON array in detail, whose entries become the match id
        // list; e.g. ["a","b"] becomes a two-element list.
        topInfoViewModel.lastLotteryFlow.collectIn(viewLifecycleOwner) { data ->
            if (data?.turnNum.isNullOrBlank()) return@collectIn

            if (GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())?.cateCode == "vnmg") {
                showBetResult(true, data, emptyList())
            } else if (data != null) {
                val detailText = data.detail
                if (!detailText.isNullOrBlank()) {
                    // Malformed text makes JSONArray throw JSONException, which is not caught
                    // here. getString coerces non-string entries to text.
                    val detail = JSONArray(detailText)
                    val result = ArrayList<String>(detail.length())
                    for (i in 0 until detail.length()) {
                        result.add(detail.getString(i))
                    }
                    showBetResult(false, data, result)
                }
            }
        }

        // 遊戲禁用或已停止時不顯示倒數
        val gameData = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())
        // This is decided once, at view creation, for the game current then. The banned check
        // comes first, and in both blocked cases the countdown flow is never collected, so the
        // notice stays fixed.
        if (gameData?.ban == 1) {
            binding.clLotteryTime.visibility = View.INVISIBLE
            binding.tvLotteryStopped.visibility = View.VISIBLE
            binding.tvLotteryStopped.setText(StringRes.game_banned)
        } else if (gameData?.gameId.toString().isTerMinalGame()) {
            binding.clLotteryTime.visibility = View.INVISIBLE
            binding.tvLotteryStopped.visibility = View.VISIBLE
            binding.tvLotteryStopped.setText(StringRes.lottery_stopped)
        } else {
            // 倒數計時
            topInfoViewModel.timerFlow.collectIn(viewLifecycleOwner) { state ->
                when (state) {
                    is TopInfoViewModel.TimerState.Ended -> {
                        binding.clLotteryTime.visibility = View.INVISIBLE
                        binding.tvLotteryStopped.visibility = View.VISIBLE
                        binding.tvLotteryStopped.setText(StringRes.lottery_stopped)
                    }

                    is TopInfoViewModel.TimerState.Running -> {
                        // Two parts are read as minutes and seconds with the hour slot hidden. Any
                        // other size is read as three parts, e.g. ["01","05","09"] shows 01:05:09,
                        // so a list shorter than three (other than two) would fail on indexing.
                        val timerText = state.timeParts
                        binding.clLotteryTime.isVisible = true
                        binding.tvNowTurn.isVisible = true
                        binding.tvLotteryStopped.visibility = View.GONE
                        // 根據是否有時，刷新時分秒等時間容器顯示個數
                        if (timerText.size == 2) {
                            binding.tvHour.visibility = View.GONE
                            binding.tvHourSeparator.visibility = View.GONE
                            binding.tvMinute.text = timerText[0] // 分
                            binding.tvSecond.text = timerText[1] // 秒
                        } else {
                            binding.tvHour.visibility = View.VISIBLE
                            binding.tvHourSeparator.visibility = View.VISIBLE
                            binding.tvHour.text = timerText[0] // 時
                            binding.tvMinute.text = timerText[1] // 分
                            binding.tvSecond.text = timerText[2] // 秒
                        }
                    }
                }
            }
        }
        // turn 回來更新當期局號
        topInfoViewModel.roundFlow.collectIn(viewLifecycleOwner) { roundState ->
            if (roundState is TopInfoViewModel.RoundState.CurrentRound) {
                // When both close times are set and now lies strictly between them (e.g. start
                // 1000, end 2000, now 1500), the offline dialog is shown unless it is already
                // visible. Odds and quota are refreshed for every new round.
                binding.tvNowTurn.text = roundState.turnNum
                topInfoViewModel.gameTime?.t?.let { time ->
                    if (time.closeStartTime != null && time.closeEndTime != null) {
                        val now = System.currentTimeMillis()
                        // 封盤期間顯示提示視窗
                        if ((time.closeStartTime ?: 0L) < now &&
                            (time.closeEndTime ?: 0L) > now &&
                            !resultDialog.isVisible
                        ) {
                            resultDialog.show(
                                parentFragmentManager,
                                LiveOfflineDialog::class.java.name,
                            )
                        }
                    }
                }

                refreshLotteryTurn()
            }
        }

        // Animation is always stopped first, so a running lottery restarts it from a stopped state
        // instead of starting it twice.
        topInfoViewModel.lotteryRunningFlow.collectIn(viewLifecycleOwner) { hasLottery ->
            adapter?.stopAnimator()
            if (hasLottery) {
                adapter?.startAnimator()
            } else {
                adapter?.resetAnimator()
            }
        }

        topInfoViewModel.lotteryResultFlow.collectIn(viewLifecycleOwner) {
            adapter?.submitResults(it)
        }
    }

    /**
     * 顯示下注結果
     */
    private fun showBetResult(
        isVietnamMg: Boolean,
        data: LastLotteryOutputData?,
        matchIdList: List<String>,
    ) {
        // Terminal games are skipped after the loading indicator is dismissed. A missing game also
        // reaches isTerMinalGame as the string "null".
        dismissLoading()
        val gameData =
            GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())
        if (gameData?.gameId.toString().isTerMinalGame()) return

        if (isVietnamMg) {
            // The "vnmg" path hands the game name and raw result to the ViewModel. Other games
            // request unfinished history for that turn, with "" as the turn when data is null.
            topInfoViewModel.showSolmeViaResult(GameSolmeViaResultEntity(gameData?.name, data))
        } else {
            topInfoViewModel.loadLotteryHistory(
                LotteryHistoryRequest(
                    onlyUnfinished = true,
                    gameId = gameData?.gameId,
                    turnNum = data?.turnNum ?: "",
                    matchIdList = matchIdList,
                ),
            )
        }
    }

    /**
     * 刷新賠率與限紅
     */
    private fun refreshLotteryTurn() {
        // lotteryId may be null when no game is configured. Target-turn odds are requested before
        // the login check and odds load.
        val lotteryId = GameConfigManager.getGameDataByCode(
            GameConfigManager.getLastGameCode(),
        )?.gameId
        val turnNum = topInfoViewModel.gameTime?.t?.turnNum ?: ""
        quotaViewModel.loadTargetGameTurnOdds(lotteryId, turnNum)
        quotaViewModel.checkLoginAndLoadOdds()
    }

    /**
     * 顯示遊戲名稱
     */
    fun getGameName(name: String) {
        // Posted to the UI dispatcher so callers on any thread can set the name; it touches
        // binding, so the view must exist when it runs.
        lifecycleScope.launch(uiDispatcher()) {
            binding.tvPlayName.text = name
        }
    }

    /**
     * 更新新彩種提示標示
     */
    fun setNewBadge(isNew: Boolean) {
        // Local time is shifted by the stored server difference before it is compared. E.g. local
        // 5200 and diff 300 give 4900, which is under a cutoff of 5000, so the badge shows for a
        // new game.
        val now = System.currentTimeMillis() - UserDataManager.getDiffTime()
        val isVisible = isNew && now < NavGardeLixActivity.getCutoffMillis()
        binding.ivNew.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * 打开/关闭 快开玩法选单
     *
     * @param open true=打开 / false=关闭
     */
    private fun setLotteryOpenStates(open: Boolean) {
        // The host is told first, then the arrow turns. Only opening loads the jackpot and
        // refreshes results, and the refresh happens only for a known, non-terminal game.
        lifecycleScope.launch(uiDispatcher()) {
            onToggled.invoke(open)
            rotateArrow(binding.btLotteryOpen, open)
            if (open) {
                jackpotViewModel.loadJackpot(false)
                // 更新快开玩法内容
                val gameData = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())
                if (gameData?.gameId != null &&
                    !gameData.gameId.toString().isTerMinalGame()
                ) {
                    topInfoViewModel.refreshLottery()
                }
            }
        }
    }

    /**
     * The lottery history below was opened or closed from its own side: the open button's arrow
     * follows it, without calling [onToggled] back.
     */
    fun onTopInfoToggled(expanded: Boolean) {
        // rotateArrow returns early when the state already matches, so repeated notifications do
        // not re-run the animation.
        lifecycleScope.launch(uiDispatcher()) {
            rotateArrow(binding.btLotteryOpen, expanded)
        }
    }

    /** Lets the quick-lottery button open the history, or keeps it shut. */
    fun setExpandEnabled(enabled: Boolean) {
        // A disabled view does not deliver clicks, so the listener set in initView never opens the
        // menu.
        binding.layoutLotteryOpen.isEnabled = enabled
    }

    /** Closes the lottery history (and turns the open button's arrow back). */
    fun closeLotteryHistory() {
        // Unlike onTopInfoToggled, this path also reports false through onToggled.
        setLotteryOpenStates(false)
    }

    /**
     * initView comes first so a fresh adapter exists before the reset ViewModel emits. Terminal
     * games load game info with the fixed arguments shown; other games refresh results.
     */
    fun startLoading() {
        initView()
        topInfoViewModel.reset()

        val gameData = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())
        if (gameData?.gameId.toString().isTerMinalGame()) {
            topInfoViewModel.loadGameInfo(
                gameData?.gameId.toString(),
                "0",
                "0",
                true,
            )
        } else {
            topInfoViewModel.refreshLottery()
        }
    }

    fun initView() {
        // Both constructor values depend only on isTheThirdWallet. The lambda gives the adapter
        // this fragment's lifecycleScope.
        val index = if (isTheThirdWallet()) 45 else 9
        val ci = if (isTheThirdWallet()) 1 else 0
        adapter = TopInfoAdapter(index, ci) {
            lifecycleScope
        }

        binding.rvLottery.recycledViewPool.apply {
            // Caps the recycled pool for view type 0 at six views.
            setMaxRecycledViews(0, 6)
        }
        adapter?.setDefaultType(6)
        binding.rvLottery.adapter = adapter

        // Outside NavGardeLixActivity the arrow is hidden, and because showLotteryTip requires it
        // visible, the tip is never shown there.
        binding.ivPlayNameArrow.isVisible =
            (currentActivity() is NavGardeLixActivity)

        // 快开彩种选项
        binding.tvPlayName.setOnClickListener {
            onPlayNameArrowClicked(it)
            lotteryTipWindow?.dismiss()
            onPlayNameClicked.invoke()
            tipDismissed = true
        }
        binding.ivPlayNameArrow.setOnClickListener {
            onPlayNameArrowClicked(it)
            lotteryTipWindow?.dismiss()
            onPlayNameClicked.invoke()
            tipDismissed = true
        }

        // 快开玩法选项
        binding.layoutLotteryOpen.setOnClickListener {
            // isSelected is the arrow state set by rotateArrow, so taps are ignored while the menu
            // is open until something turns the arrow back.
            if (binding.btLotteryOpen.isSelected) return@setOnClickListener

            ClickTracker.track(it)
            setLotteryOpenStates(true)
        }

        // 调整快开彩种宽高
        val arrowWidth = 14 * DensityUtils.getDensity()
        binding.ivPlayNameArrow.setViewSize(
            (if (arrowWidth > 0f && arrowWidth < 1f) 1f else arrowWidth).roundToInt(),
        )
        val badgeWidth = 41 * DensityUtils.getDensity()
        val badgeHeight = 32 * DensityUtils.getDensity()
        binding.ivNew.setViewSize(
            (if (badgeWidth > 0f && badgeWidth < 1f) 1f else badgeWidth).roundToInt(),
            (if (badgeHeight > 0f && badgeHeight < 1f) 1f else badgeHeight).roundToInt(),
        )
        binding.ivNew.loadImage(
            OnlineResourceManager.staticSimplePlay("ic_new"),
        )
    }

    /**
     * Turns the arrow and closes the quick-lottery menu first. In NavGardeLixActivity it then
     * opens the picker dialog and turns the arrow back once the dialog reports "dismissed".
     */
    private fun onPlayNameArrowClicked(view: View) {
        ClickTracker.track(view)

        rotateArrow(binding.ivPlayNameArrow, true)
        setLotteryOpenStates(false)
        if (currentActivity() is NavGardeLixActivity) {
            val dialog = CustomDialog()
            // withStarted waits until the dialog is started before registering. The listener sits
            // on the dialog's parent manager, which is this fragment's childFragmentManager where
            // it is shown, and the key must match what the dialog sets.
            dialog.lifecycleScope.launch {
                dialog.lifecycle.withStarted {
                    // 選單關閉時還原箭頭
                    dialog.setFragmentResultListener("dialog_result") { _, result ->
                        val status = result.getString("status")
                        if (status == "dismissed") {
                            rotateArrow(binding.ivPlayNameArrow, false)
                        }
                    }
                }
            }

            dialog.show(childFragmentManager, CustomDialog::class.qualifiedName)
        }
    }

    /**
     * isSelected holds the state and blocks re-entry. The view turns 180 degrees about its centre,
     * and fillAfter keeps the final angle once the animation ends; with animate false the turn is
     * instant.
     */
    private fun rotateArrow(view: ImageView, select: Boolean, animate: Boolean = true) {
        if (view.isSelected == select) return
        view.isSelected = select
        val startAngle = if (select) 0f else 180f
        val endAngle = if (select) 180f else 0f
        val animation =
            RotateAnimation(
                startAngle,
                endAngle,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
            )
        animation.duration = if (animate) 250L else 0L
        animation.fillAfter = true
        view.startAnimation(animation)
    }

    /**
     * All three conditions must hold. The text width is half the arrow's width in dp, e.g. 42 px
     * at density 3 gives 7.
     */
    fun showLotteryTip() {
        if (binding.ivPlayNameArrow.visibility == View.VISIBLE &&
            !SPPopUpMessage(requireContext()).isShown() &&
            !tipDismissed
        ) {
            lotteryTipWindow = LotteryTipPopUpWindow(
                context = requireContext(),
                tip = requireContext().getString(StringRes.play_name_tip),
                direction = LotteryTipPopUpWindow.Direction.LEFT,
                tipTextWidth = (binding.ivPlayNameArrow.width / DensityUtils.getDensity()).toInt() / 2,
            )

            // Negative offsets pass the clamp unchanged, so at density 3 the tip sits 30 px
            // higher, aligned to the start edge.
            val offsetY = -10 * DensityUtils.getDensity()
            lotteryTipWindow!!.showAsDropDown(
                binding.ivPlayNameArrow,
                0,
                (if (offsetY > 0f && offsetY < 1f) 1f else offsetY).roundToInt(),
                Gravity.START,
            )

            // Each call that passes the checks replaces the stored window; its dismissal is
            // forwarded to the host.
            lotteryTipWindow?.setOnDismiss {
                onDismiss.invoke()
            }
        }
    }

    fun dismissTip() {
        lotteryTipWindow?.dismiss()
    }

    /**
     * A missing key counts as false, so this returns true until "key_memory" is stored as true.
     */
    private fun shouldShowMemoryTip(): Boolean {
        return !betResultPrefs.getBoolean(
            "key_memory",
            false,
        )
    }

    companion object
}
