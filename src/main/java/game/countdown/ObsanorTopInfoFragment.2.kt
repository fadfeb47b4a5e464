/*
 * Renders the top strip of a countdown screen: game name, sound toggle, a segmented countdown and
 * the current round, all sized in code from the screen density. bind3Binding runs setupLayout,
 * bindGameInfo, bindGameConfig and observeViewModels in that order, so views are sized and filled
 * before the flows start pushing timer and round updates. Timer and round state come from an
 * activity-scoped LotteryViewModel that is reset, loaded and started here. Each new round calls
 * updateTurnInfo, which asks QuotaViewModel to load odds. A config event from gameConfigViewModel
 * rebinds the game info and restarts the timer; onPause cancels the round and onResume starts it
 * again.
 */
package game.countdown

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import fragment.BaseBindingFragment
import app.binding.FragmentObsanorTopInfoBinding
import delegate.FragmentLazy
import display.screenDensity as density
import app.chat.applyMaxWidth as setTextWidth
import app.coroutine.collectIn
import app.coroutine.launch
import extensions.setImageRes as setImageResPic
import extensions.setMargins
import extensions.resize as setSize
import extensions.setLayoutSize as updateSize
import kotlin.math.roundToInt
import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SPPopUpMessage
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import quota.QuotaViewModel
import app.constants.ColorRes
import app.lottery.LotterySoundPlayer
import app.util.ClickTracker
import app.viewmodel.AppViewModelFactory
import app.viewmodel.BetViewModel
import app.viewmodel.LotteryViewModel as TopInfoViewModel
import app.viewmodel.LotteryViewModel.RoundState
import app.viewmodel.LotteryViewModel.RoundState.CurrentRound
import app.viewmodel.LotteryViewModel.TimerState
import app.constants.StringRes

class ObsanorTopInfoFragment<VM : BetViewModel> : BaseBindingFragment<FragmentObsanorTopInfoBinding>() {

    /**
     * Must be assigned before bind3Binding runs, because observeViewModels reads its cateStateFlow
     * straight away and Kotlin throws UninitializedPropertyAccessException on an unset lateinit.
     */
    lateinit var gameConfigViewModel: VM

    /**
     * Obtained through a ViewModelProvider on the host activity, so fragments of that activity
     * asking the same way share one instance, and its timer state outlives this fragment.
     */
    private val topInfoViewModel: TopInfoViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, FragmentLazy<TopInfoViewModel>> { factory ->
        FragmentLazy { ViewModelProvider(requireActivity(), factory).get(TopInfoViewModel::class.java) }
    }
    /**
     * Built by calling the factory's create directly rather than through a ViewModelProvider, so
     * it does not go through the activity-scoped lookup used for the timer model above.
     */
    private val quotaViewModel: QuotaViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, FragmentLazy<QuotaViewModel>> { factory ->
        FragmentLazy { factory.create(QuotaViewModel::class.java) }
    }
    override val binding: FragmentObsanorTopInfoBinding by FragmentLazy { FragmentObsanorTopInfoBinding.inflate(layoutInflater) }

    private val soundHelper: LotterySoundPlayer? by lazy {
        LotterySoundPlayer()
    }


    override fun FragmentObsanorTopInfoBinding.bind3Binding() {
        setupLayout(this)

        bindGameInfo(this)
        bindGameConfig(this)
        observeViewModels(this)
    }

    /**
     * Every size below is a dp value times the screen density, rounded to whole pixels. The let
     * raises any result between 0 and 1 to 1, so thin lines never round away to 0. Example: at
     * density 0.4, 1 dp gives 0.4, which becomes 1 px instead of 0; at density 2, 12 dp gives 24
     * px unchanged.
     */
    private fun setupLayout(binding: FragmentObsanorTopInfoBinding) {
        // 根布局
        binding.root.updateSize(height = (45 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
        binding.n.apply {
            updateSize(height = (1 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            setMargins(
                left = (12 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                right = (12 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 5 * density
                // Inside GradientDrawable.apply the member setSize(width, height) takes precedence
                // over the imported resize extension under the same name, so this sets the
                // drawable's intrinsic size. The width is MATCH_PARENT (-1) and the height is 0.7
                // dp, computed as a Double: at density 1 that is 0.7, raised to 1 px.
                setSize(ViewGroup.LayoutParams.MATCH_PARENT, (density * 0.7).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt())
                setColor(Color.parseColor("#E5EAEC"))
            }
        }
        binding.j.apply {
            setMargins(left = (12 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            // Text sizes are given in raw pixels as dp times density, so they follow the screen
            // density but, unlike sp, ignore the user's font-scale setting.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * density)
        }
        binding.d.apply {
            setSize(
                (12 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (12 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            setMargins(left = (6 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())

            // A click closes every open panel through gameConfigViewModel and then reloads odds
            // for the current round.
            setOnClickListener { view ->
                ClickTracker.track(view)
                gameConfigViewModel.updateStatus(BetViewModel.PageStatus.CloseAll)
                updateTurnInfo()
            }
        }

        binding.f.apply {
            setSize(
                (20 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (20 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            setMargins(right = (12 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
        }

        binding.m.apply {
            setSize(
                (28 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (28 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            // The right margin depends on the app's country code: 8 dp when it is "cn", 12 dp
            // otherwise. At density 2 that is 16 or 24 px.
            setMargins(
                right = ((if (AppGlobals.instance.countryCode == "cn") {
                    8
                } else {
                    12
                }) * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )

            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * density)
            // Each view gets its own GradientDrawable, so recoloring one background later leaves
            // the others unchanged.
            background = GradientDrawable().apply {
                setCornerRadius(4 * density)
                setColor(
                    context.getColor(ColorRes.N1)
                )
            }
        }

        binding.i.apply {
            setSize(
                (28 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (28 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            setMargins(right = (4 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * density)
            background = GradientDrawable().apply {
                setCornerRadius(4 * density)
                setColor(
                    context.getColor(ColorRes.N1)
                )
            }

        }

        binding.h.apply {
            setSize(
                (28 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (28 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            setMargins(right = (4 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * density)
            background = GradientDrawable().apply {
                setCornerRadius(4 * density)
                setColor(
                    context.getColor(ColorRes.N1)
                )
            }
        }

        // o, p, q and r all get the same 2 dp square with 0.5 dp corners; o and q take a right
        // margin, while p and r take a top margin. collectState hides o and p together with h when
        // the timer has only two parts.
        binding.o.apply {
            setSize(
                (2 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (2 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            setMargins(right = (4 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            background = GradientDrawable().apply {
                setCornerRadius((density * 0.5).toFloat())
                setColor(android.graphics.Color.parseColor("#5F616D"))
            }
        }

        binding.p.apply {
            setSize(
                (2 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (2 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            setMargins(top = (4 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            background = GradientDrawable().apply {
                setCornerRadius((density * 0.5).toFloat())
                setColor(android.graphics.Color.parseColor("#5F616D"))
            }
        }

        binding.q.apply {
            setSize(
                (2 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (2 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            setMargins(right = (4 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            background = GradientDrawable().apply {
                setCornerRadius((density * 0.5).toFloat())
                setColor(android.graphics.Color.parseColor("#5F616D"))
            }
        }

        binding.r.apply {
            setSize(
                (2 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (2 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            setMargins(top = (4 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            background = GradientDrawable().apply {
                setCornerRadius((density * 0.5).toFloat())
                setColor(android.graphics.Color.parseColor("#5F616D"))
            }
        }

        binding.k.apply {
            setMargins(right = (8 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * density)
        }

        binding.g.apply {
            setMargins(right = (12 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * density)
        }

// 灰色背景圆角矩形
        binding.s.apply {
            setSize(
                (58 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (24 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setCornerRadius(6 * density)
                setColor(android.graphics.Color.parseColor("#F4F4F4"))

            }
        }

// 绿色圆环
        binding.t.apply {
            setSize(
                (11 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (11 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            // 6.5 dp is computed as a Double, so the clamp compares against 1.0. roundToInt rounds
            // halves up: at density 3 the value is 19.5, giving 20 px.
            setMargins(left = (density * 6.5).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt())
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // The stroke is 5 dp on an 11 dp oval, for example 15 px on 33 px at density 3,
                // and is drawn in a different color from the fill.
                setStroke((5 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(), Color.parseColor("#333CC878"))
                setColor(Color.parseColor("#3CC878"))
            }
        }

// 图标
        binding.e.apply {
            setSize(
                (12 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (12 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            setMargins(left = (density * 2.5).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt())
            launch {
            }
        }

// 轮次文本
        binding.l.apply {
            setMargins(
                left = (2 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                right = (6 * density).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            setTextWidth(250 * 2)

            setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * density)
            // Shown until the first CurrentRound arrives from roundFlow, when collectTurnState
            // overwrites it.
            text = "0"
        }
    }

    /**
     * Picks ic_lottery_sound_on or ic_lottery_sound_off and passes the name through
     * addSkinColorSuffixWithNoFilter before setting the image, so the final resource depends on
     * what that function returns.
     */
    fun ImageView.updateSoundIcon(enabled: Boolean) {
        setImageResPic(
            ("ic_lottery_sound_${if (enabled) "on" else "off"}").addSkinColorSuffixWithNoFilter()
        )
    }

    /**
     * gameId is null when no game matches lastGameCode, and the round falls back to an empty
     * string while gameTime or its t is null. Both values are passed on unchanged, and
     * checkLoginAndLoadOdds runs after the targeted load. This is called from the click handler,
     * on each new round and on resume.
     */
    private fun updateTurnInfo() {
        val gameId = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId
        val curRound = topInfoViewModel.gameTime?.t?.turnNum ?: ""
        quotaViewModel.loadTargetGameTurnOdds(gameId, curRound)
        quotaViewModel.checkLoginAndLoadOdds()
    }

    private fun observeViewModels(binding: FragmentObsanorTopInfoBinding) {
        topInfoViewModel.timerFlow.collectIn(viewLifecycleOwner) { time ->
            collectState(time, binding)
        }

        topInfoViewModel.roundFlow.collectIn(viewLifecycleOwner) { round ->
            collectTurnState(round, binding)
        }

        gameConfigViewModel.cateStateFlow.collectIn(viewLifecycleOwner) { event ->
            // 每次配置变更只处理一次
            if (event != null && !event.loadingOdds) {
                event.loadingOdds = true
                bindGameInfo(binding)
                bindGameConfig(binding)
            }
        }

    }

    private fun collectState(event: TimerState, binding: FragmentObsanorTopInfoBinding) {
        // The ban check comes first in the when, so a game with ban == 1 shows the banned text
        // even while the timer is still running. A timer state that is neither Ended nor Running
        // leaves the views as they were.
        val game = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())
        when {
            game?.ban==1 -> {
                binding.groupCountDown.visibility = View.GONE
                binding.g.visibility = View.VISIBLE
                binding.g.setText(StringRes.gameBanned)
            }
            event is TimerState.Ended -> {
                binding.groupCountDown.visibility = View.GONE
                binding.g.visibility = View.VISIBLE
                binding.g.setText(StringRes.timerEnded)
            }
            event is TimerState.Running -> {
                binding.groupCountDown.visibility = View.VISIBLE
                binding.g.visibility = View.GONE
                // Two parts fill i and m and hide h, o and p. Any other count shows those views
                // again and writes the first three parts to h, i and m. Example: ["05", "30"]
                // gives i = 05 and m = 30, with h hidden.
                if (event.timeParts.size == 2){
                    binding.h.visibility = View.GONE
                    binding.o.visibility = View.GONE
                    binding.p.visibility = View.GONE
                    binding.i.text = event.timeParts[0]
                    binding.m.text = event.timeParts[1]
                }else {
                    binding.h.visibility = View.VISIBLE
                    binding.o.visibility = View.VISIBLE
                    binding.p.visibility = View.VISIBLE
                    binding.h.text = event.timeParts[0]
                    binding.i.text = event.timeParts[1]
                    binding.m.text = event.timeParts[2]
                }
            }
        }
    }

    private fun collectTurnState(state: RoundState, binding: FragmentObsanorTopInfoBinding) {
        when (state) {
            is CurrentRound -> {
                // The turn is formatted with the current game's id converted to Int, or with null
                // when no game matches the last code. Any other RoundState falls through to the
                // empty branch and changes nothing.
                binding.l.text =
                    GameConfigManager.gameTurnNumFormatByHighLevel(state.turn, GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())?.gameId?.toInt())
                updateTurnInfo()
            }
            else -> {}
        }
    }

    private fun bindGameConfig(binding: FragmentObsanorTopInfoBinding) {
        // reset runs first, so the previous game's timer state is cleared before the new game's
        // time is loaded and the countdown is restarted.
        topInfoViewModel.reset()
        // The result of this lookup is discarded.
        GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
        // The new game's turn is fetched and counted down.
        topInfoViewModel.loadGameTime()
        topInfoViewModel.start()
    }

    private fun bindGameInfo(binding: FragmentObsanorTopInfoBinding) {
        val gameData = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
        // With no matching game the name is set to null, which leaves the text empty.
        binding.j.text = gameData?.name
        binding.f.apply {
            // The sound toggle is visible only for country code "cn". Elsewhere it is gone, but it
            // still receives its listener and icon.
            visibility = if (AppGlobals.instance.countryCode == "cn") View.VISIBLE else View.GONE

            setOnClickListener { view ->
                ClickTracker.track(view)
                // newState inverts the stored flag: any result other than true, including null,
                // becomes true. Example: enabled true gives false, which is saved and then shown
                // as the off icon.
                val newState = soundHelper?.getSoundEnabled(context) != true
                soundHelper?.setSoundEnabled(context, newState)
                updateSoundIcon(newState)
            }
            // 设置初始图标
            updateSoundIcon(soundHelper?.getSoundEnabled(context) == true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because this view model is activity-scoped it survives the fragment, so its state is
        // reset here and the sound player is released.
        topInfoViewModel.reset()
        soundHelper?.release()
    }

    override fun onPause() {
        super.onPause()
        // The countdown is cancelled on pause and restarted by onResume through start(); the
        // pop-up message is also marked as shown.
        topInfoViewModel.cancelRound()
        SPPopUpMessage(requireContext()).setIsShown()
    }

    override fun onResume() {
        super.onResume()
        // gameTime is loaded only when it is absent, so resuming after a pause reuses the loaded
        // time and only restarts the countdown. The icon is then reread from the stored sound
        // setting, and odds are refreshed for the current round.
        if (topInfoViewModel.gameTime == null) {
            topInfoViewModel.loadGameTime()
        }
        topInfoViewModel.start()

        // 设置初始图标
        binding.f.updateSoundIcon(soundHelper?.getSoundEnabled(context) == true)

        updateTurnInfo()
    }
}
