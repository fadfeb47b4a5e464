/*
 * Shows a dialog of discount details whose title and body text depend on a DiscountType, with
 * every size given in dp and scaled by the screen density, and a confirm button that records the
 * click and closes the dialog. The type and optional custom text go into the fragment arguments,
 * with the type stored as its index in TYPES, and are read back through delegates. bind sets
 * dimensions, then texts, then the click listener. Backgrounds and text colors are set separately
 * on every onResume, from colors read through the view's context.
 */
package app.deposit.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import binding.DialogDepositDiscountDetailsBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.coroutine.ViewLayoutUtils
import app.currency.ThemeColors
import delegate.ViewBindingProperty
import delegate.argument
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import math.MathUtils
import app.util.ClickTracker

class DepositDiscountDialog(
    type: DiscountType = DiscountType.ListType,
    customText: String? = ""
) :
    BaseBindingDialogFragment<DialogDepositDiscountDetailsBinding>() {

    // Kept in the arguments (the type by its place in TYPES), so a dialog that the system
    // re-creates shows the same text
    init {
        arguments = bundleOf("type" to TYPES.indexOf(type), "customText" to customText)
    }

    private val typeIndex: Int by argument("type")
    /**
     * Looked up on each read: an EmptyType dialog stores 1, so TYPES[1] gives EmptyType back.
     */
    private val type get() = TYPES[typeIndex]
    private val customText: String? by argument("customText")

    /**
     * Sealed, so each when over the type in bindTexts has no else branch and must gain a branch
     * for any new subtype.
     */
    sealed class DiscountType {
        object ListType : DiscountType()
        object EmptyType : DiscountType()
        object CustomTextType : DiscountType()
    }

    private companion object {
        /**
         * The order here defines the stored index, so a subtype missing from this list would be
         * stored as -1 and make the type lookup throw.
         */
        val TYPES = listOf(DiscountType.ListType, DiscountType.EmptyType, DiscountType.CustomTextType)
    }

    /**
     * Inflated through the helper with no parent view and no attachment.
     */
    override val binding: DialogDepositDiscountDetailsBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflateBinding(
            this,
            DialogDepositDiscountDetailsBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    override fun DialogDepositDiscountDetailsBinding.bind() {
        applyDimensions()
        bindTexts()
        bindClickListeners()
    }

    private fun DialogDepositDiscountDetailsBinding.applyDimensions() {
        // The helper's number is treated as dp: a value of 44 at density 2 gives a height of 88
        // px.
        ViewLayoutUtils.setSize(container, ThemeColors.getHeaderHeight().dp<Int>())
        container.setPadding(12.dp<Int>(), 0, 12.dp<Int>(), 0)

        ViewLayoutUtils.setMargins(titleText, top = ThemeColors.getCornerRadius().dp<Int>())
        // Sizes are set in raw pixels because dp() has already applied the density; a scaled unit
        // here would scale them twice.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp<Float>())
        DensityUtils.applyFontWeight(titleText, 400)

        ViewLayoutUtils.setMargins(contentText, top = 12.dp<Int>())
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        DensityUtils.applyFontWeight(contentText, 400)

        ViewLayoutUtils.setSize(confirmButton, height = 32.dp<Int>())
        ViewLayoutUtils.setMargins(confirmButton, top = 20.dp<Int>(), bottom = 16.dp<Int>())
        confirmButton.setPadding(
            12.dp<Int>(),
            8.dp<Int>(),
            12.dp<Int>(),
            8.dp<Int>()
        )
        // The 120 dp minimum width is set only when the button's params are RelativeLayout params.
        confirmButton.layoutParams = (confirmButton.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            confirmButton.minWidth = 120.dp<Int>()
        }
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        DensityUtils.applyFontWeight(confirmButton, ThemeColors.getContentWidth())
        confirmButton.setTextColor(Color.WHITE)
    }

    private fun DialogDepositDiscountDetailsBinding.bindTexts() {
        titleText.text = when (type) {
            DiscountType.ListType -> root.context.getString(StringRes.listTitle)
            DiscountType.CustomTextType -> root.context.getString(StringRes.customTextTitle)
            DiscountType.EmptyType -> root.context.getString(StringRes.emptyTitle)
        }

        contentText.apply {
            when (type) {
                DiscountType.ListType -> {
                    // Joins the five strings with newlines between them, so no newline follows the
                    // last one.
                    val spannable = SpannableStringBuilder("")
                    spannable.append(context.getString(StringRes.listLine1))
                    spannable.append("\n")
                    spannable.append(context.getString(StringRes.listLine2))
                    spannable.append("\n")
                    spannable.append(context.getString(StringRes.listLine3))
                    spannable.append("\n")
                    spannable.append(context.getString(StringRes.listLine4))
                    spannable.append("\n")
                    spannable.append(context.getString(StringRes.listLine5))
                    text = spannable
                }
                DiscountType.CustomTextType -> {
                    // Both null and an empty string fall back to the default custom-text string.
                    if (customText.isNullOrEmpty()) {
                        text = root.context.getString(StringRes.customTextDefault);
                    } else {
                        text = customText;
                    }
                }
                DiscountType.EmptyType -> {
                    // With no custom text, the content view keeps whatever text it already had,
                    // since nothing is assigned.
                    if (!customText.isNullOrEmpty()) {
                        text = customText;
                    }
                }
            }
        }
    }

    private fun DialogDepositDiscountDetailsBinding.bindClickListeners() {
        confirmButton.setOnClickListener { view ->
            dismissOnClick(view)
        }
    }

    /**
     * The click is tracked before dismiss, so it is recorded even though the dialog then closes.
     */
    private fun DialogDepositDiscountDetailsBinding.dismissOnClick(view: View) {
        ClickTracker.trackClick(view)
        dismiss()
    }

    /**
     * The container gets a rectangle with 12 dp corners in a themed color, and the button gets a
     * left-to-right gradient with 24 dp corners.
     */
    private fun DialogDepositDiscountDetailsBinding.applyBackgrounds() {
        container.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 12.dp<Float>()
            setColor(ThemeColors.getBlueTabBackgroundColorByStyle(root.context))
        }
        titleText.setTextColor(ThemeColors.getBlackTextColor(root.context))
        contentText.setTextColor(ThemeColors.getMutedTextColor(root.context))
        confirmButton.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 24.dp<Float>()
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = ThemeColors.getButtonGradientColors(root.context)
        }
    }

    /**
     * Runs on every resume, so backgrounds and colors are set again from the context's current
     * values each time.
     */
    override fun onResume() {
        super.onResume()
        binding.applyBackgrounds()
    }
}

// Scales a dp value by the screen density and returns it as the requested number type;
// whole-number results turn positive values below one pixel into one pixel before rounding.
private inline fun <reified T : Number> Number.dp(): T {
    val px = toFloat() * DensityUtils.getDensity()
    // Only positive values below one pixel are raised: 0.3 dp at density 2 is 0.6 px, which gives
    // 1 as an Int or Long but stays 0.6 as a Float. Zero and negative values pass through
    // unchanged.
    val clamped = if (px > 0f && px < 1f) 1f else px
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Rounds the clamped value, so 1.5 dp at density 1.5 (2.25 px) becomes 2.
        Int::class -> MathUtils.roundToInt(clamped) as T
        Long::class -> MathUtils.roundToLong(clamped) as T
        else -> throw IllegalStateException("Type not supported")
    }
}
