/*
 * Shows a dialog fragment with one text message and a single confirm button, setting every size,
 * margin, font and color in code rather than taking them from the layout. setupView first runs the
 * styling pass, then wires the button, and both work on the same lazily inflated binding. Every
 * styling step branches on AppGlobals.themeType: for "ph", colors are looked up by resource name
 * with suffixes added, and otherwise fixed white, black and a two-color gradient are used.
 * Pressing confirm records the click, runs the caller's callback and then dismisses the dialog.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import androidx.fragment.app.Fragment
import app.core.AppGlobals
import app.binding.DialogHintBinding
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import app.util.ClickTracker
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.chat.DensityUtils

internal class HintDialog(
    private val content: String = "",
    private val onConfirmClick: () -> Unit = {}
) : BaseBindingDialogFragment<DialogHintBinding>() {

    // The binding is inflated on first access with no parent view, so layout params only take
    // effect once the fragment base attaches the root.
    override val binding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflateBinding(this, DialogHintBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun DialogHintBinding.setupView() {
        applyStyles(this)
        bindListeners(this)
    }

    private fun applyStyles(binding: DialogHintBinding) {
        applyContainerStyle(binding)
        applyContentStyle(binding, content)
        applyConfirmStyle(binding)
    }

    private fun bindListeners(binding: DialogHintBinding) {
        binding.tvConfirm.setOnClickListener {
            ClickTracker.track(it)
            // The callback runs before dismiss(), so it still sees the dialog on screen; by
            // default it does nothing.
            onConfirmClick()
            dismiss()
        }
    }

    // dp to px, rounded; positive values below one pixel become one pixel
    private fun dp(value: Int): Int {
        val px = value * DensityUtils.getDensity()
        // Positive values under one pixel are raised before rounding: at density 0.75, dp(1) gives
        // 0.75, which becomes 1f and so 1 px. dp(0) stays 0, and negative values are rounded as
        // they are.
        return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
    }

    // dp to px without rounding
    private fun dpF(value: Int): Float = value * DensityUtils.getDensity()

    private fun applyContainerStyle(binding: DialogHintBinding) {
        binding.container.apply {
            // Only one size value, 258dp in pixels, is passed here, unlike the width-and-height
            // call used for the confirm button.
            ViewLayoutUtils.setSize(this, dp(258))

            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                if (AppGlobals.themeType == "ph") {
                    cornerRadius = dpF(12)
                    val tabColor = ResourceUtils.getColorResource(
                        binding.container.context,
                        "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix()
                    )
                    // A failed color lookup falls back to 0, which as an ARGB int is fully
                    // transparent.
                    setColor(tabColor ?: 0)
                } else {
                    setColor(Color.WHITE)
                    cornerRadius = dpF(16)
                }
            }
        }
    }

    private fun applyContentStyle(binding: DialogHintBinding, content: String) {
        binding.tvContent.apply {
            ViewLayoutUtils.setMargins(this, dp(12), dp(16), dp(12))
            // Pixel units mean the text scales with screen density but not with the user's system
            // font-size setting, as sp units would.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpF(14))
            DensityUtils.setFontWeight(this, 400)
            if (AppGlobals.themeType == "ph") {
                // Only the appearance suffix is added here, while the background colors also add
                // the skin color suffix.
                ResourceUtils.setTextColorRes(this, "ph_primary_text".addAppearanceSuffix())
            } else {
                setTextColor(Color.BLACK)
            }

            this.text = content
        }
    }

    private fun applyConfirmStyle(binding: DialogHintBinding) {
        binding.tvConfirm.apply {
            ViewLayoutUtils.setSize(this, dp(120), dp(32))

            // Only top and bottom are given, so the other margins take setMargins' defaults.
            ViewLayoutUtils.setMargins(this, top = dp(20), bottom = dp(16))
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // The orientation only affects the gradient branch: the "ph" branch sets one solid
                // color, so the direction does nothing there.
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                cornerRadius = dpF(24)
                if (AppGlobals.themeType == "ph") {
                    val btnColor = ResourceUtils.getColorResource(
                        binding.tvConfirm.context,
                        "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()
                    )
                    setColor(btnColor ?: 0)
                } else {
                    // These two colors form a horizontal gradient because of the left-to-right
                    // orientation set above.
                    setColors(intArrayOf(Color.parseColor("#86A7FF"), Color.parseColor("#3880E5")))
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpF(14))
            DensityUtils.setFontWeight(this, 400)
            setTextColor(Color.WHITE)
        }
    }
}
