/*
 * Shows one round's lottery result. An event from the view model reaches showResult, which stores
 * the round, fills the RecyclerView adapter and sets up the buttons. For game type 159 with a
 * GAME_RESULT, it also starts a main-thread Handler countdown. Each MSG_START ticks the countdown
 * and the last one calls startRound, which begins the adapter's reveal and schedules MSG_RESET,
 * whose stopRound ends it. btnStatus moves START → STOP → UNABLE along this path, and resetState
 * returns it to START. Closing goes through dismissResult, which clears pending messages, resets
 * state and notifies resultListener, while applySkin and layoutViews mostly style and size views.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.appcompat.content.res.AppCompatResources
import android.graphics.drawable.StateListDrawable as StateListDrawableCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import base.BaseFragment

import delegate.viewBinding
import delegate.viewModel

import display.screenDensity

import app.coroutine.getColorResource as findAppColor
import ext.collectIn as observeEvent
import ext.updateHeight as setContentHeight
import ext.setDimen as setContentSize
import app.coroutine.setTextColorRes
import androidx.core.view.updatePadding

import fragment.BindingMode

import kotlin.math.roundToInt
import kotlin.math.roundToLong

import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import app.binding.ViewSolmeViaLotteryResultBinding
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._result.SolmeViaResultDialog.ResultType
import quanelin.SolmeViaPageViewModel as GameSolmeViaPageViewModel

import app.util.ClickTracker
import app.util.ToastUtil

import app.viewmodel2.ViewModelFactory

/**
 * Keeps the current round in plain fields that each showResult overwrites. The Handler, btnStatus
 * and countdownSeconds are shared by the countdown, startRound, stopRound and resetState, so all
 * of them are meant to run on the main thread, where the Handler's own messages run.
 */
class GameSolmeViaResultFragment : BaseFragment() {

    /**
     * MSG_START is one countdown tick, re-sent every second while seconds remain; MSG_RESET ends
     * the reveal 5300 ms after startRound.
     */
    companion object {
        private const val MSG_START = 1
        private const val MSG_RESET = 2
    }

    // 事件监听参数
    private var gameType: Long? = -1
    /**
     * Shown in tvTurnNum by initView; empty until the first showResult.
     */
    private var issueNumber = ""
    /**
     * Each entry is a comma-separated list of numbers; buildSplitResults needs every number to
     * have at least two characters, or substring throws.
     */
    private var betResults: List<String> = ArrayList()
    /**
     * Created on first access, copying whatever callback holds at that moment into onRevealEnd;
     * set callback before the adapter is first touched if the adapter should use it.
     */
    val resultAdapter: SolmeViaResultAdapter by lazy { createAdapter() }


    // 记忆模式
    private val prefs: SharedPreferences by lazy { createPrefs() }


    // -------------------------------------------------------
    private val betPageViewModel: GameSolmeViaPageViewModel by viewModel<GameSolmeViaPageViewModel>(ViewModelFactory())


    private val binding: ViewSolmeViaLotteryResultBinding by viewBinding<ViewSolmeViaLotteryResultBinding>(mode = BindingMode.INFLATE)

    private fun initView() {
        binding.tvTurnNum.text = issueNumber
        // countdownSeconds is read here before the first tick, so the label starts one above what
        // the first MSG_START shows, "(5s)" then "(4s)" after a reset.
        binding.betLotteryResultStart.text = getString(R.string.bet_result_start) + " (${countdownSeconds}s)"

        // The start button exists only for game type 159 with GAME_RESULT; otherwise the close
        // button becomes the confirm button with the skin's main gradient.
        binding.betLotteryResultStart.isVisible = isGameResult() && resultType == ResultType.GAME_RESULT
        if (!binding.betLotteryResultStart.isVisible) {
            binding.betLotteryResultClose.text = getString(R.string.bet_result_confirm)

            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 8.dp<Float>()
                gradientType = GradientDrawable.LINEAR_GRADIENT
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                // A color missing for the current skin falls back to 0, a fully transparent end of
                // the gradient.
                colors = intArrayOf(
                    binding.betLotteryResultClose.context.findAppColor(
                        "vietnam_bet_result_button_start_${SystemSettingsManager.getSkinStyle().lowercase()}"
                    ) ?: 0,
                    binding.betLotteryResultClose.context.findAppColor(
                        "vietnam_bet_result_button_end_${SystemSettingsManager.getSkinStyle().lowercase()}"
                    ) ?: 0
                )
            }
            binding.betLotteryResultClose.background = drawable
        }
    }

    /**
     * Runs on every showResult; setOnClickListener replaces the earlier listener, so repeated
     * calls do not stack handlers.
     */
    private fun bindClickListeners() {
        binding.ivLive.setOnClickListener {
            ClickTracker.trackClick(it)
            // startActivity throws when no app can handle the ACTION_VIEW intent; the catch only
            // logs it.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(AppConfigManager.appConfig.lotteryLiveUrl)
                startActivity(intent)
            } catch (e: Exception) {
                Log.e("GameSolmeViaResultFg", "当前手机未安装浏览器")
            }
        }

        binding.betLotteryResultClose.setOnClickListener {
            ClickTracker.trackClick(it)
            dismissResult()
        }
        // 开始开奖
        binding.betLotteryResultStart.setOnClickListener {
            ClickTracker.trackClick(it)
            startRound()
        }


        // 记忆模式
        binding.layoutMemory.setOnClickListener {
            ClickTracker.trackClick(it)
            // The flag is written asynchronously with apply and read back into layoutMemory's
            // selected state by layoutViews and applySkin.
            it.isSelected = !it.isSelected
            prefs.edit().putBoolean("key_memory", it.isSelected).apply()
        }
    }


    // 倒计时秒数
    private var countdownSeconds = 5

    // 拆分结果
    private fun buildSplitResults(): MutableList<SplitResult> {
        // Splits every number into all but its last two characters and its last two, so "12345"
        // gives "123" and "45", and "12" gives "" and "12".
        val splitResults = mutableListOf<SplitResult>()

        betResults.forEach { options ->
            options.split(",").forEach { num ->
                val first = num.substring(0, num.length - 2)
                val second = num.substring(num.length - 2, num.length)
                splitResults.add(SplitResult(first, second))
            }
        }

        return splitResults
    }

    // 按照末两位中的十位数字分类
    private fun groupNumbersByDigit(): List<String> {
        // Builds ten strings where index i holds, comma-joined in input order, the last digit of
        // each number whose second-to-last digit is i. Example: betResults ["12345,678"] gives "5"
        // at index 4, "8" at index 7 and "" at every other index.
        val splitResults = buildSplitResults()

        // 0-9 占位
        val result = mutableListOf<String>()
        for (i in 0..9) {
            var str = ""
            for (j in 0 until splitResults.size) {
                // rightText has exactly two characters from buildSplitResults, so first is the
                // tens digit and second the units digit.
                val first = splitResults[j].rightText.substring(0, 1)
                val second = splitResults[j].rightText.substring(1)
                if (first == i.toString()) {
                    if (str.isEmpty()) {
                        str += second
                    } else {
                        str += ","
                        str += second
                    }
                }
            }
            result.add(str)
        }
        return result
    }

    private fun observeViewModel() {
        // Collected with viewLifecycleOwner, so events arrive only while the view exists; each one
        // fully replaces the round on screen.
        betPageViewModel.eventFlow.observeEvent(viewLifecycleOwner) { params ->
            showResult(params.gameType, params.issueNumber, params.betResults, params.resultType, params.delayCheck)
        }
    }

    // 判断是否是游戏结果
    private var resultType = ResultType.GAME_RESULT
    /**
     * The initial -1 and null both give false, so there is no countdown or start button until
     * showResult brings game type 159.
     */
    fun isGameResult(): Boolean = gameType != null && gameType == 159L

    // 开始本轮
    private fun startRound() {
        // Entered from the start button or from the final countdown tick; it returns early once
        // detached because it reads resources and binding.
        if (!isAdded) return


        // 清除旧消息（兜底）
        handler.removeMessages(MSG_START)

        // Only START acts, so a second tap or a late tick after the reveal has begun changes
        // nothing; the MSG_START removal above still ends the countdown on a manual start.
        if (btnStatus == BetResultBtnStatus.BET_RESULT_START) {
            resultAdapter.startReveal()
            // The label drops its seconds suffix while the reveal runs, and the button is then
            // disabled.
            binding.betLotteryResultStart.text = resources.getString(R.string.bet_result_start)
            btnStatus = BetResultBtnStatus.BET_RESULT_STOP
            // 更新UI
            updateButtonState(true)
            // 延时发送停止消息
            handler.removeMessages(MSG_RESET)
            // The reveal gets 5300 ms before MSG_RESET calls stopRound; removing an earlier
            // MSG_RESET first keeps a single pending end.
            handler.sendEmptyMessageDelayed(MSG_RESET, 5300L)
        }
    }

    /**
     * Copied into the adapter as onRevealEnd when it is created. resetState also calls it with
     * false when a round is reset before all results are revealed.
     */
    var callback: (Boolean) -> Unit = {}


    // UI跟随状态改变
    private var btnStatus = BetResultBtnStatus.BET_RESULT_START

    /**
     * START means the reveal can begin, STOP means it is running, UNABLE means it has ended.
     * dismissResult shows its reminder only when the status is not UNABLE.
     */
    enum class BetResultBtnStatus {
        BET_RESULT_START, BET_RESULT_STOP, BET_RESULT_UNABLE
    }

    /**
     * Reached only through MSG_RESET; it leaves the button disabled and the status UNABLE until
     * resetState, so the round cannot start again.
     */
    private fun stopRound() {
        if (!isAdded) return

        // 取消倒计时消息
        handler.removeMessages(MSG_START)
        // 兜底
        handler.removeMessages(MSG_START)

        resultAdapter.stopReveal()
        updateButtonState(true)
        btnStatus = BetResultBtnStatus.BET_RESULT_UNABLE
    }

    /**
     * Changes only enabled state and text color; the background follows the enabled state through
     * the StateListDrawable built in applySkin.
     */
    fun updateButtonState(disabled: Boolean) {
        if (isAdded) {
            val context = context ?: return
            if (disabled) {
                binding.betLotteryResultStart.isEnabled = false
                binding.betLotteryResultStart.setTextColor(ContextCompat.getColor(context, R.color.bet_result_start_disabled))
            } else {
                binding.betLotteryResultStart.isEnabled = true
                binding.betLotteryResultStart.setTextColor(ContextCompat.getColor(context, R.color.bet_result_start_enabled))
            }
        }
    }

    /**
     * Bound to the main Looper, so ticks run on the UI thread; onDestroyView clears all of its
     * messages.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_START -> {
                    // Post-decrement compares the old value. From 5 the ticks show 4, 3, 2, 1, 0,
                    // and the sixth tick sees 0, leaves -1 and calls startRound, about six seconds
                    // after showResult.
                    if (countdownSeconds-- > 0) {
                        binding.betLotteryResultStart.text = "${getString(R.string.bet_result_start)} (${countdownSeconds}s)"
                        sendEmptyMessageDelayed(MSG_START, 1000)
                    } else {
                        startRound()
                    }
                }

                MSG_RESET -> {
                    stopRound()
                }
            }
        }
    }


    /**
     * Builds every background from color resources named with the skin style in lower case, and
     * any missing color becomes 0, transparent. The close button's text and colors depend on
     * whether the start button is visible when this runs, which initView decides.
     */
    override fun applySkin(skinStyle: String) {
        super.applySkin(skinStyle)

        // 整体渐变背景
        binding.layoutContent.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 16.dp<Float>()
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            colors = intArrayOf(
                binding.layoutContent.context.findAppColor("vietnam_bet_result_root_bg_start_${skinStyle.lowercase()}") ?: 0,
                binding.layoutContent.context.findAppColor("vietnam_bet_result_root_bg_center_${skinStyle.lowercase()}") ?: 0,
                binding.layoutContent.context.findAppColor("vietnam_bet_result_root_bg_end_${skinStyle.lowercase()}") ?: 0,
            )
        }

        // 标题背景
        binding.viewTitleBg.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 16.dp<Float>()
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            colors = intArrayOf(
                binding.viewTitleBg.context.findAppColor("vietnam_bet_result_title_bg_start_${skinStyle.lowercase()}") ?: 0,
                binding.viewTitleBg.context.findAppColor("vietnam_bet_result_title_bg_end_${skinStyle.lowercase()}") ?: 0,
            )
        }

        // 期号背景
        binding.viewTurnNumBg.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 16.dp<Float>()
            setColor(binding.viewTurnNumBg.context.findAppColor("vietnam_bet_result_turn_num_bg_${skinStyle.lowercase()}") ?: 0)
        }
        // 期号颜色
        binding.tvTurnNum.setTextColorRes("skinAccent" + skinStyle)


        // 底部圆角背景
        binding.viewResultBottom.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the bottom corners are rounded here.
            cornerRadii = floatArrayOf(0.dp<Float>(), 0.dp<Float>(), 0.dp<Float>(), 0.dp<Float>(), 12.dp<Float>(), 12.dp<Float>(), 12.dp<Float>(), 12.dp<Float>())
            setColor(binding.viewResultBottom.context.findAppColor("white") ?: 0)
        }

        // 虚线分隔线
        binding.viewDivider.background = GradientDrawable().apply {
            // A LINE shape draws only its stroke: a dashed stroke 0.4 dp wide, with 8 dp dashes
            // and 16 dp gaps. dp's rounding makes it at least 1 px.
            shape = GradientDrawable.LINE
            val width = 0.4.dp<Int>()
            val colorState = ColorStateList(arrayOf(intArrayOf(0)), intArrayOf(Color.parseColor("#999999")))
            setStroke(width, colorState, 8.dp<Float>(), 16.dp<Float>())
        }

        // 顶部圆角白色背景
        binding.viewResultTop.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Mirror of the bottom background: only the top corners are rounded.
            cornerRadii = floatArrayOf(12.dp<Float>(), 12.dp<Float>(), 12.dp<Float>(), 12.dp<Float>(), 0.dp<Float>(), 0.dp<Float>(), 0.dp<Float>(), 0.dp<Float>())
            setColor(Color.WHITE)
        }

        binding.betLotteryResultClose.apply {
            if (binding.betLotteryResultStart.isVisible) {
                text = getString(R.string.bet_result_close)
            } else {
                text = getString(R.string.bet_result_confirm)
            }
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 8.dp<Float>()
                gradientType = GradientDrawable.LINEAR_GRADIENT
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                colors = intArrayOf(
                    context.findAppColor(if (binding.betLotteryResultStart.isVisible) {
                        "vietnam_bet_result_close_button_start_${skinStyle.lowercase()}"
                    } else {
                        "vietnam_bet_result_button_start_${skinStyle.lowercase()}"
                    }) ?: 0,
                    context.findAppColor(if (binding.betLotteryResultStart.isVisible) {
                        "vietnam_bet_result_close_button_end_${skinStyle.lowercase()}"
                    } else {
                        "vietnam_bet_result_button_end_${skinStyle.lowercase()}"
                    }) ?: 0,
                )
            }
        }

        // StateListDrawable takes the first matching state, so the not-enabled entry comes first
        // and the gradient shows only while enabled.
        binding.betLotteryResultStart.background = StateListDrawableCompat().apply {
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                ContextCompat.getDrawable(binding.betLotteryResultStart.context, R.drawable.bg_bet_result_start_disabled)
            )
            addState(
                intArrayOf(android.R.attr.state_enabled),
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8.dp<Float>()
                    gradientType = GradientDrawable.LINEAR_GRADIENT
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    colors = intArrayOf(
                        binding.betLotteryResultStart.context.findAppColor("vietnam_bet_result_button_start_${skinStyle.lowercase()}") ?: 0,
                        binding.betLotteryResultStart.context.findAppColor("vietnam_bet_result_button_end_${skinStyle.lowercase()}") ?: 0,
                    )
                }
            )
        }

        // Restores the memory toggle; prefs uses requireContext on first access, so this needs an
        // attached fragment.
        binding.layoutMemory.isSelected = prefs.getBoolean("key_memory", false)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun layoutViews(binding: ViewSolmeViaLotteryResultBinding) {
        binding.layoutContent.updatePadding(
            left = 15.dp<Int>(),
            right = 15.dp<Int>()
        )

        // 直播入口
        binding.ivLive.setContentSize(160.dp<Int>(), 24.dp<Int>())
        binding.ivLive.updatePadding(top = 3.dp<Int>())

        binding.ivResultIcon.setContentHeight(height = 20.dp<Int>())
        // (-5).dp gives a negative pixel value; dp only lifts results that fall between 0 and 1.
        binding.ivResultIcon.updatePadding(
            top = (-5).dp<Int>(),
            bottom = 8.dp<Int>()
        )
        binding.cardResult.radius = 8.dp<Float>()
        binding.cardResult.updatePadding(
            left = 4.dp<Int>(),
            top = 6.dp<Int>(),
            right = 4.dp<Int>()
        )

        // 标题
        binding.viewTitleBg.updatePadding(left = 3.dp<Int>(), top = 3.dp<Int>(), right = 3.dp<Int>())
        binding.viewTitleBg.setContentHeight(height = 49.dp<Int>())
        binding.tvTitle.setContentHeight(height = 25.dp<Int>())
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp<Float>())
        binding.viewTurnNumBg.setContentHeight(height = 14.dp<Int>())
        binding.viewTurnNumBg.updatePadding(
            left = 4.dp<Int>(),
            right = 4.dp<Int>()
        )
        binding.viewResultBottom.setContentHeight(height = 19.dp<Int>())
        binding.viewResultBottom.updatePadding(
            left = 3.dp<Int>(),
            top = 5.dp<Int>(),
            right = 3.dp<Int>()
        )

        binding.tvTurnNum.updatePadding(
            left = 10.dp<Int>(),
            right = 10.dp<Int>(),
        )
        binding.tvTurnNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        binding.tvTurnNum.setTextColorRes("skinAccent" + SystemSettingsManager.getSkinStyle())
        // 分隔线
        binding.viewDivider.setContentHeight(height = 1.dp<Int>())
        binding.viewDivider.updatePadding(
            left = 10.dp<Int>(),
            right = 10.dp<Int>(),
        )
        binding.betLotteryResultClose.setContentSize(150.dp<Int>(), 34.dp<Int>())
        binding.betLotteryResultClose.updatePadding(
            bottom = 8.dp<Int>()
        )
        binding.betLotteryResultClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp<Float>())
        binding.betLotteryResultStart.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp<Float>())
        binding.betLotteryResultStart.updatePadding(left = 10.dp<Int>())
        // 记忆模式
        binding.layoutMemory.updatePadding(
            top = 5.dp<Int>(),
        )

        binding.layoutMemory.setPadding(5.dp<Int>(), 5.dp<Int>(), 5.dp<Int>(), 5.dp<Int>())
        binding.layoutMemory.isSelected = prefs.getBoolean("key_memory", false)

        binding.ivMemory.setContentSize(16.dp<Int>(), 16.dp<Int>())
        binding.ivMemory.updatePadding(
            right = 4.dp<Int>(),
        )

        // ivMemory shows the selected icon while it is in the selected state and the other icon
        // otherwise.
        val selector = StateListDrawable()
        selector.addState(intArrayOf(-android.R.attr.state_selected), AppCompatResources.getDrawable(binding.ivMemory.context, R.drawable.ic_memory_unselected))
        selector.addState(intArrayOf(android.R.attr.state_selected), AppCompatResources.getDrawable(binding.ivMemory.context, R.drawable.ic_memory_selected))
        binding.ivMemory.setImageDrawable(selector)

        binding.tvMemory.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.dp<Float>())
    }

    private fun createAdapter(): SolmeViaResultAdapter {
        val adapter = SolmeViaResultAdapter()
        adapter.onRevealEnd = callback
        return adapter
    }

    private fun createPrefs(): SharedPreferences {
        // Mode 0 is Context.MODE_PRIVATE; requireContext throws if the fragment is not attached.
        return requireContext().getSharedPreferences("GameSolmeViaResultFg", 0)
    }

    fun ignoreFlag(canInterceptTouched: Boolean) {
    }

    /**
     * Returns to the pre-round state: it reports false to callback if not everything was revealed,
     * clears the adapter, re-enables the start button and restores the 5-second countdown. It
     * cancels no Handler messages; dismissResult does that before calling it.
     */
    fun resetState() {
        Log.d("GameSolmeViaResultFg", "onGameSolmeViaResultResetEvent: ")
        if (!resultAdapter.isAllRevealed) {
            callback(false)
        }

        resultAdapter.reset()
        btnStatus = BetResultBtnStatus.BET_RESULT_START
        updateButtonState(false)

        countdownSeconds = 5
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // layoutViews runs before observeViewModel so sizes are set before the first result event
        // is handled.
        super.onViewCreated(view, savedInstanceState)
        layoutViews(binding)
        observeViewModel()
    }

    override fun onDestroyView() {
        // Drops pending ticks and resets so handleMessage never touches binding after the view is
        // gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    fun dismissResult() {
        // Both messages are cancelled first so no tick or stop fires during the reset below.
        handler.removeMessages(MSG_START)
        handler.removeMessages(MSG_RESET)
        // The reminder appears when a game-159 result is closed before its reveal has finished,
        // that is while the status is START or STOP.
        if (isGameResult() && resultType == ResultType.GAME_RESULT && btnStatus != BetResultBtnStatus.BET_RESULT_UNABLE) {
            val remindText = resources.getString(R.string.bet_result_remind)
            ToastUtil.showCenteredToast(context, remindText, 5)
        }
        resetState()
        // onDismiss runs last, after state has been reset.
        resultListener.onDismiss()
    }

    /**
     * Runs on each showResult with the same RecyclerView: data and adapter are set again, but the
     * item decoration is added only once.
     */
    fun setupRecyclerView(delayCheck: Boolean) {
        binding.rvResult.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            // isTrend is true when the view model's betRange is null.
            val isTrend = betPageViewModel.betRange == null
            resultAdapter.setData(betResults, resultType, groupNumbersByDigit(), isTrend)
            adapter = resultAdapter
            if (itemDecorationCount == 0) {
                addItemDecoration(BetResultItemDecoration())
            }

            // Each call with delayCheck adds its own one-shot layout listener.
            if (delayCheck) {
                // 布局完成后再通知监听器
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // 确保 RecyclerView 已完成测量
                        if (binding.rvResult!!.getMeasuredWidth() > 0 && binding.rvResult!!.getMeasuredHeight() > 0) {
                            Log.d("GameSolmeViaResultFg", "onGlobalLayout: ready")
                            // onLayoutReady is posted with a 300 ms delay on its own main-thread
                            // Handler, outside the messages that onDestroyView clears.
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({
                                resultListener.onLayoutReady()
                            }, 300)
                            // 移除 OnGlobalLayoutListener 防止多次调用
                            binding.rvResult!!.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                        } else {
                            Log.d("GameSolmeViaResultFg", "onGlobalLayout: not ready")
                        }
                    }
                })
            }
        }
    }

    /**
     * Fields are set first because setupRecyclerView and initView read them. countdownSeconds is
     * not reset here, only by resetState, and removing MSG_START before resending keeps a single
     * countdown running.
     */
    fun showResult(gameType: Long?, issue: String, results: List<String>, resultType: ResultType, delayCheck: Boolean) {
        this.gameType = gameType
        this.issueNumber = issue
        this.betResults = results
        this.resultType = resultType

        setupRecyclerView(delayCheck)
        initView()
        bindClickListeners()
        if (isGameResult() && this.resultType == ResultType.GAME_RESULT) {
            handler.removeMessages(MSG_START)
            handler.sendEmptyMessageDelayed(MSG_START, 1000L)
        }
    }

    /**
     * The default does nothing; callers assign their own or wrap it with setOnCloseListener.
     */
    var resultListener: ResultListener = object : ResultListener {
        override fun onLayoutReady() {
        }

        override fun onDismiss() {
        }
    }

    /** Runs [listener] when the result is closed; the layout-ready notice stays as it was. */
    fun setOnCloseListener(listener: () -> Unit) {
        // The current listener is captured at call time; a later assignment to resultListener
        // replaces this wrapper and drops listener.
        val previous = resultListener
        resultListener = object : ResultListener {
            override fun onLayoutReady() = previous.onLayoutReady()
            override fun onDismiss() = listener()
        }
    }

    /**
     * When delayCheck is set, onLayoutReady fires 300 ms after the list is first measured;
     * onDismiss fires at the end of dismissResult.
     */
    interface ResultListener {
        fun onLayoutReady()
        fun onDismiss()
    }

    /**
     * One split number: leftText holds all but the last two characters and rightText the last two.
     */
    class SplitResult(
        var leftText: String,
        var rightText: String
    ) {

        /**
         * Equality and the hash use both fields. Since they are var, changing one after the object
         * is stored in a hash-based collection makes it unfindable there.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SplitResult) return false

            return leftText == other.leftText &&
                    rightText == other.rightText
        }

        override fun hashCode(): Int = 31 * leftText.hashCode() + rightText.hashCode()

        override fun toString(): String {
            return "SplitResult(leftText=$leftText, rightText=$rightText)"
        }
    }
}

// 按屏幕密度换算；换算为整数时，0~1 之间的结果取 1
private inline fun <reified T : Number> Int.dp(): T {
    // Example for Int: at density 2.75, 15 gives 41.25 and rounds to 41; at 0.75, 1 gives 0.75 and
    // becomes 1. Zero stays 0, and -5 at density 2 gives -10.
    val px = this * screenDensity()
    return when (T::class) {
        // Float is returned unchanged; any type other than the four listed throws at runtime.
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Same conversion for fractional dp: 0.4 at density 2 gives 0.8, which becomes 1 as Int but stays
 * 0.8f as Float; at density 3 it gives 1.2 and rounds to 1.
 */
private inline fun <reified T : Number> Double.dp(): T {
    val px = screenDensity() * this
    return when (T::class) {
        Float::class -> px.toFloat() as T
        Double::class -> px as T
        Int::class -> (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt() as T
        Long::class -> (if (px > 0.0 && px < 1.0) 1.0 else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
