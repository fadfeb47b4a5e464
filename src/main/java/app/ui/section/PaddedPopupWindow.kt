/*
 * Builds a small popup whose rounded, padded container holds a text view and a small image. The
 * constructor inflates the layout, sets focus and outside-touch handling, styles the container by
 * country theme and sizes the views in pixels converted from dp. It then measures the content with
 * no size limit and hands the window to the onMeasure callback, so the caller can read the
 * measured size before showing it.
 */
package app.ui.section

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.binding.PaddedPopupBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.coroutine.setMargins
import app.coroutine.setSize
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * onMeasure runs once, at the end of construction, after the content has a measured size.
 */
class PaddedPopupWindow(context: Context, onMeasure: (PaddedPopupWindow) -> Unit) : PopupWindow() {
    val context: Context = context
    val binding = PaddedPopupBinding.inflate(LayoutInflater.from(context), null, false)

    init {
        isFocusable = true
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // The transparent window background leaves only the rounded container drawable visible.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.container.setPadding(
            dpToPx<Int>(8f), dpToPx<Int>(6f), dpToPx<Int>(8f), dpToPx<Int>(6f)
        )

        val gd = GradientDrawable()
        gd.setShape(GradientDrawable.RECTANGLE)
        gd.setCornerRadius(dpToPx<Float>(4f))
        // The fill colour depends on whether the country theme string equals "ph".
        gd.setColor(if (AppGlobals.getCountryTheme() == "ph") Color.parseColor("#B2000000") else Color.parseColor("#413D3D"))
        binding.container.background = gd

        // The size is already converted to pixels, so the unit is PX to keep it from being scaled
        // a second time.
        binding.textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, dpToPx<Float>(12f)
        )

        binding.imageView.setSize(dpToPx<Int>(12f), dpToPx<Int>(6f))
        binding.imageView.setMargins(top = dpToPx<Int>(2f))

        contentView = binding.root
        // A WRAP_CONTENT popup has no size before it is shown, so UNSPECIFIED specs let the
        // content report its natural width and height.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        onMeasure(this)
    }
}

// Converts dp to px in the requested number type; whole-number types never round a positive size below 1.
internal inline fun <reified T : Number> dpToPx(dp: Float): T {
    // For example, dp 0.5 at density 1.5 gives px 0.75, which the whole-number branches raise to
    // 1, while Float returns 0.75. Zero and negative values are simply rounded.
    val px = dp * DensityUtils.getDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
