/*
 * Shows a timed red-envelope dialog that starts in an opened or unopened look depending on
 * `status`, and lets the user ask to open it through a view model shared with the activity.
 * `setupViews` sizes the views by a screen scale factor, fills in the title and amount, wires the
 * close and open clicks, and then collects the view model's red-envelope state. The open button
 * stays disabled until the `loadAnimation` callback runs. A Success result switches the dialog to
 * its opened look, plays the treasure animation and shows the amount two seconds later.
 */
package app.redpacket.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.binding2.DialogTimingRedEnpBinding
import app.chat.DensityUtils
import app.config.NavResIds
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.launchCollect
import app.coroutine.launchContext
import app.coroutine.setMargins
import app.coroutine.setSize
import app.roulette.RouletteViewModel
import app.util.ClickTracker
import app.util.formatNumericString
import delegate.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.RedEnpRainManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.base.dialog.BaseTimingRedEnpDialog
import org.sytavik.wbpalmstar.uex11818.common.view.sprite.view.IndependentSpriteAnimationView

/**
 * 定时红包弹窗
 */
class TimingRedEnpDialog : BaseTimingRedEnpDialog<DialogTimingRedEnpBinding>() {

    /**
     * The binding is inflated through the helper in `INFLATE` mode, and every setup step below
     * reads or writes its views.
     */
    override val binding: DialogTimingRedEnpBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, DialogTimingRedEnpBinding::class.java, null, false, BindingMode.INFLATE)
    }

    // Shared with the hosting activity
    private val rouletteViewModel: RouletteViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity())[RouletteViewModel::class.java]
    }

    /**
     * Sizes and margins are applied before content is bound, and the state collector is started
     * last, once every view has its initial look.
     */
    override fun DialogTimingRedEnpBinding.setupViews() {
        applyScaledLayout(this)
        bindContent(this)
        bindClickListeners(this)
        observeBonusResult()
    }

    private fun bindClickListeners(binding: DialogTimingRedEnpBinding) {
        binding.ivClose.setOnClickListener {
            onConfirmClick(it)
        }

        binding.tvConfirm.setOnClickListener {
            onOpenClick(it)
        }
    }

    private fun bindContent(binding: DialogTimingRedEnpBinding) {
        binding.ivTreasure.apply {
            isLooping = false
            frameInterval = 33
        }

        binding.tvEventName.text = title ?: context?.getString(StringRes.defaultTitle)
        binding.tvAmount.text = amount?.formatNumericString()

        // The button is disabled in both branches and only re-enabled from the `loadAnimation`
        // callback, so an open request cannot be sent before the animation resource is set up.
        binding.tvConfirm.isEnabled = false
        // Only the exact string "1" counts as already opened, showing the opened background, the
        // hint and the amount. Any other value, including null, shows the closed background, the
        // open button and no amount.
        if (status == "1") {
            binding.ivBg.setImageResource(NavResIds.timingRedEnpOpenedBg)
            binding.tvConfirm.visibility = View.GONE
            binding.tvAlreadyOpendHint.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.VISIBLE
            binding.ivTreasure.loadAnimation(
                resource = OnlineResourceManager.staticFloatingButton(
                    "anim_timing_red_enp_treasure_line",
                    "home/timing_red_packet/${AppGlobals.getCountryTheme()}"
                ),
                width = 290,
                height = 377,
                scale = 1.0f,
                autoPlay = true
            ) {
                binding.tvConfirm.isEnabled = true
            }
        } else {
            binding.ivBg.setImageResource(NavResIds.timingRedEnpClosedBg)
            binding.tvConfirm.visibility = View.VISIBLE
            binding.tvAlreadyOpendHint.visibility = View.GONE
            binding.contentLayout.visibility = View.GONE
            // With `autoPlay` false the animation waits until `observeBonusResult` calls
            // `startAnimation` on a Success result.
            binding.ivTreasure.loadAnimation(
                resource = OnlineResourceManager.staticFloatingButton(
                    "anim_timing_red_enp_treasure_line",
                    "home/timing_red_packet/${AppGlobals.getCountryTheme()}"
                ),
                width = 290,
                height = 377,
                scale = 1.0f,
                autoPlay = false
            ) {
                binding.tvConfirm.isEnabled = true
            }
        }
    }

    /**
     * Only `RepoApiResult.Success` changes the dialog; any other result leaves it as it is.
     * Collection is tied to `viewLifecycleOwner`, so it stops with the dialog's view.
     */
    private fun observeBonusResult() {
        rouletteViewModel.redEnvelopeState.launchCollect(viewLifecycleOwner) { result ->
            if (result is RepoApiResult.Success) {
                binding.run {
                    // Passes null to `RedEnpRainManager.setBonusUnCollectOutput` before the view
                    // switches to the opened look.
                    RedEnpRainManager.setBonusUnCollectOutput(null)
                    ivBg.setImageResource(NavResIds.timingRedEnpOpenedBg)
                    tvConfirm.visibility = View.GONE
                    tvAlreadyOpendHint.visibility = View.VISIBLE
                    ivTreasure.startAnimation()
                    // The reveal runs on the Main dispatcher in the fragment's `lifecycleScope`.
                    // The amount layout appears 2000 ms after the treasure animation starts.
                    lifecycleScope.launch(Dispatchers.Main + launchContext()) {
                        delay(2000)
                        contentLayout.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Every size and margin here is a design value converted by `dp()` with the current screen
     * scale.
     */
    private fun applyScaledLayout(binding: DialogTimingRedEnpBinding) {
        binding.ivBg.setSize(390.dp<Int>(), 480.dp<Int>())

        binding.ivClose.setSize(30.dp<Int>(), 30.dp<Int>())
        binding.ivClose.setMargins(top = 24.dp<Int>())

        binding.tvEventName
            .setMargins(70.dp<Int>(), 125.dp<Int>(), 70.dp<Int>())

        binding.contentLayout
            .setMargins(bottom = 24.dp<Int>())

        binding.ivTreasure
            .setSize(290.dp<Int>(), 377.dp<Int>())

        binding.actionLayout
            .setMargins(bottom = 24.dp<Int>())

        binding.tvConfirm
            .setSize(170.dp<Int>(), 44.dp<Int>())

        binding.tvAlreadyOpendHint
            .setMargins(bottom = 16.dp<Int>())
    }

    /** Scales a design size by the screen factor; whole-number results in (0, 1) are raised to 1. */
    private inline fun <reified T : Number> Int.dp(): T {
        // Worked example: with a scale of 0.9, 30 gives 27.0 and rounds to 27 for Int. With a
        // scale of 0.4, 1 gives 0.4, which is raised to 1 so the view does not collapse to 0. Zero
        // and negative values are not raised.
        val value = this * DensityUtils.scale()
        // The reified type chooses the conversion: Float returns the unrounded product and Double
        // widens it. Int and Long round it, and any other type throws.
        return when (T::class) {
            Float::class -> value as T
            Double::class -> value.toDouble() as T
            Int::class -> (if (value > 0f && value < 1f) 1f else value).roundToInt() as T
            Long::class -> (if (value > 0f && value < 1f) 1f else value).roundToLong() as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    /**
     * This handler is wired to the close icon. It tracks the click, runs the `onConfirm` callback
     * and then dismisses the dialog.
     */
    private fun onConfirmClick(view: View) {
        ClickTracker.trackUI(view)
        onConfirm.invoke()
        dismiss()
    }

    /**
     * This only requests the opening. The visible change happens in `observeBonusResult` once the
     * shared state becomes Success.
     */
    private fun onOpenClick(view: View) {
        ClickTracker.trackUI(view)
        rouletteViewModel.applyScheduledRedEnvelope()
    }
}
