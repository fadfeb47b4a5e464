/*
 * Builds a deposit hint dialog from a generated view binding. initViews first calls applyDimens,
 * which sizes every view in density-scaled pixels and then calls observeReward. It then loads
 * remote images, bolds the platform name inside both titles, paints the reward and button
 * backgrounds and wires the two buttons. setReward and setRewardVisible write straight into the
 * same binding. The file-level dp helper converts dp values into whichever numeric type the caller
 * asks for.
 */
package deposit

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.shape.ShapeAppearanceModel
import app.binding.DialogDepositHintBinding
import delegate.ViewBindingProperty
import app.coroutine.loadUrl
import app.coroutine.setDimen
import app.coroutine.setMargin
import app.coroutine.updateHeight
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import app.constants.ColorRes
import app.constants.StringRes
import app.chat.DensityUtils
import app.util.ClickTracker
import app.util.WalletNavigator
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class DepositHintDialog : DepositHintFragment<DialogDepositHintBinding>() {
    /**
     * The binding is inflated through ViewBindingHelper with no parent and without attaching, in
     * INFLATE mode.
     */
    override val binding: DialogDepositHintBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(
            this,
            DialogDepositHintBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    override fun DialogDepositHintBinding.initViews() {
        // Dimensions are applied before any content is loaded, and this call also starts
        // observeReward at the end of applyDimens.
        applyDimens(this)
        // All four corners use shape family 0 with a 12dp radius, so the background image is
        // clipped to rounded corners.
        ivBg.setShapeAppearanceModel(
            ShapeAppearanceModel.builder()
                .setAllCorners(0, dp<Float>(12f))
                .build()
        )

        ivBg.loadUrl(OnlineResourceManager.staticDepositHint("bg"))
        ivIcon.loadUrl(OnlineResourceManager.staticDepositHint("bg_treasure"))
        ivClose.loadUrl(OnlineResourceManager.staticImgUrl("ic_close", "png"))

        // A null platform name becomes an empty string, so both titles still format.
        val appName = AppConfigManager.platformName ?: ""

        val title1Ssb = SpannableString(getString(StringRes.deposit_hint_title, appName))
        // indexOf finds the first occurrence of the name in the formatted text, and the bold span
        // covers exactly its length.
        val startIndex1 = title1Ssb.indexOf(appName)
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start is bolded but text
        // inserted at its end is not.
        title1Ssb.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndex1,
            startIndex1 + appName.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvTitle1.text = title1Ssb

        val title2Ssb = SpannableString(getString(StringRes.deposit_hint_subtitle, appName))
        val startIndex2 = title2Ssb.indexOf(appName)
        title2Ssb.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndex2,
            startIndex2 + appName.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvTitle2.text = title2Ssb

        // The reward background fades from the start colour at the top to the end colour at the
        // bottom, with 20dp corners.
        vRewardBg.background =
            GradientDrawable().apply {
                colors = intArrayOf(
                    root.context.getColor(ColorRes.reward_gradient_start),
                    root.context.getColor(ColorRes.reward_gradient_end)
                )
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                cornerRadius = dp<Float>(20f)
            }
        tvDeposit.background =
            GradientDrawable().apply {
                cornerRadius = dp<Float>(6f)
                setColor(root.context.getColor(ColorRes.deposit_button))
            }

        // This order is required: the confirm callback runs before navigating to the deposit
        // screen, and the dialog is dismissed last.
        tvDeposit.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            getOnConfirm().invoke()
            WalletNavigator.navigateToDeposit(context)
            dismiss()
        }
        // Closing runs only the cancel callback before dismissing; it does not navigate.
        ivClose.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            getOnCancel().invoke()
            dismiss()
        }
    }

    override fun setReward(reward: String) {
        binding.tvRewardValue.text = reward
    }

    override fun setRewardVisible(visible: Boolean) {
        binding.groupReward.isVisible = visible
    }

    /**
     * Margins and paddings take integer pixels, while text sizes take float pixels.
     */
    fun applyDimens(binding: DialogDepositHintBinding) = with(binding) {
        ivBg.setMargin(left = dp<Int>(50f), right = dp<Int>(50f))

        tvTitle.setMargin(left = dp<Int>(20f))
        tvTitle.setPadding(0, dp<Int>(20f), 0, 0)
        // Text sizes use COMPLEX_UNIT_PX because dp has already applied the density; a unit of SP
        // or DP would scale the value a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(18f))

        ivIcon.setDimen(dp<Int>(85f), dp<Int>(50f))

        tvTitle1.setMargin(left = dp<Int>(4f), top = dp<Int>(24f))
        tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(12f))

        tvTitle2.setMargin(top = dp<Int>(8f))
        tvTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(12f))

        vRewardBg.setMargin(left = dp<Int>(16f), top = dp<Int>(6f))
        vRewardBg.setPadding(dp<Int>(8f), dp<Int>(5f), dp<Int>(8f), dp<Int>(5f))
        vRewardBg.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(12f))

        tvDeposit.setMargin(left = dp<Int>(20f), top = dp<Int>(35f), right = dp<Int>(20f))
        tvDeposit.setPadding(0, dp<Int>(12f), 0, dp<Int>(12f))
        tvDeposit.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(14f))

        tvRewardValue.setMargin(right = dp<Int>(12f), bottom = dp<Int>(30f))
        tvRewardValue.setPadding(dp<Int>(10f), dp<Int>(2f), dp<Int>(10f), dp<Int>(7f))
        tvRewardValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp<Float>(12f))

        spaceBottom.updateHeight(dp<Int>(20f))

        ivClose.setDimen(dp<Int>(32f), dp<Int>(32f))
        ivClose.setMargin(top = dp<Int>(32f))

        observeReward()
    }
}

// Converts dp to pixels; integral results for values between 0 and 1 pixel become 1.
private inline fun <reified T : Number> dp(value: Float): T {
    // For example, at density 2.75, 12dp gives 33.0 pixels.
    val px = value * DensityUtils.getDensity()
    // At density 2, 0.3dp gives 0.6 pixels, which rounds to 1 instead of 0 for Int and Long. The
    // Float result keeps the unclamped 0.6.
    val clamped = if (px > 0f && px < 1f) 1f else px
    // The reified type picks the conversion, and any type other than Float, Double, Int or Long
    // throws IllegalStateException.
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> clamped.roundToInt() as T
        Long::class -> clamped.roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
