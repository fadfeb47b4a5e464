/*
 * Shows a lottery-result panel whose digit cycles for two seconds, then settles on the drawn
 * number and hides itself one second later. The timer and result flows are collected from onResume
 * until onPause. The timer collector sets awaitingResult when the countdown ends. The result
 * collector accepts only the result for the turn that just closed, then plays a sound, shows the
 * panel and starts showRandomNumber. The panel is shown and hidden by toggling the visibility of
 * this fragment's parent view, and both collectors ignore emissions while that parent is visible.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.obsanor.dialog

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.lottery.LotterySoundPlayer
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import databinding.DialogFragmentWingoRandomNumberBinding
import delegate.ViewBindingProperty
import display.density
import display.setSizeScale
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import ext.collectWithLifecycle
import ext.coroutineErrorHandler
import ext.repeatWithInterval
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import res.R
import theme.OddsMapper
import app.viewmodel.AppViewModelFactory
import viewmodel.TopInfoViewModel

// Converts a dp value to pixels; positive sub-pixel sizes round up to one pixel for integral types.
private inline fun <reified T : Number> Number.dp(): T {
    val px = toFloat() * density()
    // The clamp feeds only the Int and Long branches. For example, 1 dp at density 0.75 gives 0.75
    // px, which becomes 1 as an Int but stays 0.75f as a Float.
    val clamped = if (px > 0f && px < 1f) 1f else px
    // Any type other than Float, Double, Int or Long throws.
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> clamped.roundToInt() as T
        Long::class -> clamped.roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

class ObsanorRandomNumberDialogFragment : BaseBindingFragment<DialogFragmentWingoRandomNumberBinding>() {
    /**
     * The instance comes from the activity's ViewModelProvider, so it is shared with anything else
     * in the same activity that asks for TopInfoViewModel.
     */
    private val topInfoViewModel: TopInfoViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty {
            ViewModelProvider(
                requireActivity(), factory
            )[
                TopInfoViewModel::class.java
            ]
        }
    }
    override val binding: DialogFragmentWingoRandomNumberBinding by ViewBindingProperty {
        ViewBindingHelper.createFragmentBinding(
            this, DialogFragmentWingoRandomNumberBinding::class.java, null, false, BindingMode.INFLATE
        )
    }
    /**
     * This is created on first access, which is the loadSound call in setupViews.
     */
    private val audioPlayer: LotterySoundPlayer by lazy { createAudioPlayer() }
    /**
     * The timer collector sets this when the countdown ends, and it is cleared once a result is
     * shown, so only a result that follows an ended timer can open the panel. Pausing does not
     * reset it.
     */
    private var awaitingResult = false
    private var visibilityJob: Job? = null
    private var resultJob: Job? = null
    /**
     * This holds the digit-cycling coroutine, which the reveal coroutine below cancels after two
     * seconds.
     */
    private var hideJob: Job? = null
    private fun showRandomNumber(binding: DialogFragmentWingoRandomNumberBinding) {
        // The search runs on Default, and each visible change is posted to Main.
        hideJob = lifecycleScope.launch(Dispatchers.Default + coroutineErrorHandler()) {
            // This counter lives outside the ticks, so successive ticks keep walking 0 to 9
            // instead of restarting at 0.
            var index = 0
            // Every tick advances to the next digit whose drawable differs from the one shown.
            repeatWithInterval(80L) {
                var lastNumberDrawable: Drawable? = null
                var lastNumber = 0
                while (true) {
                    val drawable = lastNumberDrawable
                    if (drawable != null && drawable != binding.ivNumber.drawable) {
                        // Returning here ends the current tick's search after one change has been
                        // posted.
                        return@repeatWithInterval launch(Dispatchers.Main) {
                            binding.ivNumber.setImageDrawable(
                                lastNumberDrawable
                            )
                            binding.tvNumber.text =
                                lastNumber.toString()
                        }
                    }
                    // The ever-growing counter is folded into 0 to 9. For example, index 13 gives
                    // digit 3.
                    lastNumber = index++ % 10
                    lastNumberDrawable =
                        topInfoViewModel.getNumberDrawables()[lastNumber]
                }
            }
        }
        // This runs alongside the cycling and gives the panel about three seconds in total: two
        // seconds of cycling and one second showing the final digit.
        lifecycleScope.launch(Dispatchers.Main + coroutineErrorHandler()) {
            delay(2_000)
            topInfoViewModel.setActive(false)
            // Cancelling first stops the cycling from replacing the final digit set below.
            hideJob?.cancel()
            hideJob = null
            val resultState =
                topInfoViewModel.getLotteryResultFlow().value
            if (resultState is TopInfoViewModel.LotteryResultState.ResultShown) {
                // Only the first lottery number is used. It is null when the list is empty or its
                // first entry is not numeric.
                val lastNumber = resultState.getLotteryNumbers().getOrNull(0)?.toIntOrNull()

                binding.ivNumber.setImageDrawable(topInfoViewModel.getNumberDrawables()[lastNumber])
                binding.tvNumber.text = lastNumber.toString()
            }
            delay(1_000)
            val dialogParent = view?.parent as? View
            // Hiding the parent also lets both collectors react to new emissions again.
            dialogParent?.isVisible = false
        }
    }
    override fun DialogFragmentWingoRandomNumberBinding.setupViews() {
        // The sound is loaded during setup so that playSound in the result collector has something
        // to play.
        audioPlayer.loadSound(context)
        // Empty listener keeps taps on the panel from falling through.
        viewPanel.setOnClickListener { onPanelClick(it) }
        ivBackground.run {
            ViewLayoutUtils.setSize(
                this, width = 160.dp<Int>(), height = 100.dp<Int>()
            )
            ImageLoader.load(this, OnlineResourceManager.staticObsanor("bg_open_lottery"))
            shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, 8.dp<Float>()).build()
        }
        ivEffect.run {
            ViewLayoutUtils.setSize(
                this, width = 72.dp<Int>(), height = 72.dp<Int>()
            )
            ViewLayoutUtils.setMargin(this, bottom = 58.dp<Int>())
            ImageLoader.load(this, OnlineResourceManager.staticObsanor("bg_open_lottery_effect"))
        }
        // One random digit drives both the image and the text, so the two match before any result
        // arrives.
        val numberInt = (0..9).random()
        ivNumber.run {
            ViewLayoutUtils.setSize(
                this, width = 44.dp<Int>(), height = 44.dp<Int>()
            )
            setImageDrawable(topInfoViewModel.getNumberDrawables()[numberInt])
        }
        tvNumber.run {

            setSizeScale(510)
            text = numberInt.toString()
            // The text size is given in pixels from the unclamped Float conversion.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.dp<Float>())
        }
        tvTitle.run {
            ViewLayoutUtils.setMargin(this, top = 6.dp<Int>())
            setSizeScale(500)
            text = getString(R.string.random_number_title)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        }
        tvTurnNum.run {
            ViewLayoutUtils.setMargin(this, bottom = 16.dp<Int>())
            setSizeScale(500)
            setTextColor(OddsMapper.color())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
            // The text is null when the fragment has no arguments or the key is absent. The result
            // collector overwrites it with the actual turn.
            text = arguments?.getString("key_turn_ num")
        }
    }
    private fun onPanelClick(view: View) {}
    /**
     * Timer states are collected on Default. Only EndedTimerState changes anything, and other
     * states leave awaitingResult as it is.
     */
    private fun observeTopInfoState(binding: DialogFragmentWingoRandomNumberBinding) {
        visibilityJob = topInfoViewModel.getTimerStateFlow().collectWithLifecycle(
            viewLifecycleOwner, Dispatchers.Default
        ) { timerState ->
            val parent = view?.parent as? View
            if (parent?.isVisible == true) return@collectWithLifecycle
            when (timerState) {
                TopInfoViewModel.TimerState.EndedTimerState -> {
                    awaitingResult = true
                }
                else -> {
                }
            }
        }
    }
    private fun observeLotteryResult(binding: DialogFragmentWingoRandomNumberBinding) {
        resultJob = topInfoViewModel.getLotteryResultFlow().collectWithLifecycle(
            viewLifecycleOwner
        ) { resultState ->
            when (resultState) {
                is TopInfoViewModel.LotteryResultState.ResultShown -> {
                    val parent = view?.parent as? View
                    if (parent?.isVisible == true) return@collectWithLifecycle
                    if (!awaitingResult) return@collectWithLifecycle
                    // The result must belong to the turn that just closed. For example, with
                    // turnNum 102 and lastTurnNum 101, a result for 101 passes, while results for
                    // 102 or 100 return early.
                    if (resultState.turn == topInfoViewModel.getGameTime()?.t?.turnNum) return@collectWithLifecycle
                    if (resultState.turn != topInfoViewModel.getGameTime()?.t?.lastTurnNum) return@collectWithLifecycle
                    audioPlayer.playSound(context)
                    // The flag is cleared before the animation starts, so a repeated emission of
                    // the same result cannot start a second one.
                    awaitingResult = false
                    // This is paired with setActive(false) in showRandomNumber after two seconds.
                    topInfoViewModel.setActive(true)
                    val parent1 = view?.parent as? View
                    parent1?.isVisible = true
                    binding.tvTurnNum.run {
                        text = resultState.turn
                    }
                    showRandomNumber(binding)
                }
                else -> {
                }
            }
        }
    }
    private fun createAudioPlayer(): LotterySoundPlayer {
        return LotterySoundPlayer()
    }
    override fun onPause() {
        super.onPause()
        // Cancelling both collectors here and re-creating them in onResume keeps at most one of
        // each running.
        visibilityJob?.cancel()
        visibilityJob = null
        resultJob?.cancel()
        resultJob = null


    }
    override fun onResume() {
        super.onResume()
        // The property is read once here, and that same binding object is handed to both
        // collectors.
        val binding = binding
        observeTopInfoState(binding)
        observeLotteryResult(binding)
    }

    companion object
}
