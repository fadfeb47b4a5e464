/*
 * Builds the level-progress panel for a return event and fills it from string data.
 * `onIdsSelected` sets the level labels and the `maxReached` flag. `onNumbersSelected` reads that
 * flag, so it must run after `onIdsSelected` for the bar to show full at the max level.
 * `onNumbersSelected` then formats the bet text and turns the bet ratio into a drawable level. It
 * loads the progress bitmap with Glide into `BackgroundTarget`, which wraps it in a
 * `RoundedProgressDrawable` at that level. `styleViews` sets sizes, margins, colours and fonts in
 * pixels derived from dp through the private helpers at the end.
 */
package app.returnevent

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.binding.ReturnEventLevelBinding2
import delegate.ViewBindingProperty
import app.chat.DensityUtils
import font.FontLoader
import app.util.CurrencyFormatter
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import app.constants.FontResources
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import kotlin.math.roundToInt

class ReturnEventLevelFragment2 : BaseReturnEventFragment<ReturnEventLevelBinding2>(){
    override val binding: ReturnEventLevelBinding2 by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, ReturnEventLevelBinding2::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Written by `onIdsSelected` and read by `onNumbersSelected`. Nothing in this file sets it
     * back to false.
     */
    private var maxReached = false

    /**
     * Both strings are parsed with `toInt`, so non-numeric text throws `NumberFormatException`. At
     * or above the max, the bet-amount group is hidden and the reach text is shown. Below the max,
     * the next label is current plus one, so "3" with max "10" shows LV.3 and LV.4.
     */
    override fun onIdsSelected(currentLevel: String, maxLevel: String) {
        if (currentLevel.toInt() >= maxLevel.toInt()) {
            maxReached = true
            binding.groupDistanceBetAmount.visibility = View.GONE
            binding.tvLevelReach.visibility = View.VISIBLE

            binding.tvCurrentLevel.text = "LV." + currentLevel
            binding.tvNextLevel.text = "LV." + maxLevel
        } else {
            binding.groupDistanceBetAmount.visibility = View.VISIBLE
            binding.tvLevelReach.visibility = View.GONE

            binding.tvCurrentLevel.text = "LV." + currentLevel
            binding.tvNextLevel.text = "LV." + (currentLevel.toInt() + 1)
        }
    }

    override fun onNumbersSelected(betAmount: String, rankUpBetAmount: String) {
        binding.tvBetAmount.text = CurrencyFormatter.formatNumericString(betAmount) + " / " +
                CurrencyFormatter.formatNumericString(rankUpBetAmount)

        // Drawable level on a 0..10000 scale, never below 100 until the max level is reached
        val level = if (maxReached) {
            10000
        } else {
            // Example: 2500 of 10000 gives 0.25, then 2500; a bet of 0 gives 0, which is raised to
            // 100 so the bar is never drawn empty.
            val percent = betAmount.toDouble() / rankUpBetAmount.toDouble()
            val level = (percent * 10000).toInt()
            level.coerceAtLeast(100)
        }

        // Each call starts a new load bound to the image view's lifecycle, and the computed level
        // travels inside the target.
        Glide.with(binding.ivProgress)
            .asBitmap()
            .load(OnlineResourceManager.staticReturnEvent("ic_progress"))
            .into(BackgroundTarget(binding.ivProgress, level))
    }

    /**
     * Text sizes are given in raw pixels as a number times density, so they follow screen density
     * but not the user's font scale.
     */
    override fun ReturnEventLevelBinding2.styleViews() {
        ViewLayoutUtils.setSize(
            ivProgressBg,
            dpToPx(374f),
            dpToPx(48f)
        )
        ImageLoader.load(
            ivProgressBg,
            OnlineResourceManager.staticReturnEvent("ic_level_progress_bg")
        )

        ViewLayoutUtils.setMargins(
            tvTitle,
            dpToPx(28f),
            dpToPx(6f)
        )
        tvTitle.setTextColor(Color.WHITE)
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.density())
        tvTitle.applyAppFont(590, Typeface.BOLD)

        ViewLayoutUtils.setMargins(
            tvBetAmount,
            top = dpToPx(6.2),
            end = dpToPx(28f)
        )
        tvBetAmount.setTextColor(Color.WHITE)
        tvBetAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11 * DensityUtils.density())
        tvBetAmount.applyAppFont(274, Typeface.NORMAL)

        ViewLayoutUtils.setSize(
            viewCurrentLevelBg,
            dpToPx(31f),
            dpToPx(14f)
        )
        ViewLayoutUtils.setMargins(
            viewCurrentLevelBg,
            dpToPx(28f),
            bottom = dpToPx(9f)
        )
        // `GradientDrawable` draws a two-colour list top to bottom by default, here fading the
        // same red to partial alpha.
        viewCurrentLevelBg.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 40f * DensityUtils.density()
            colors = intArrayOf(
                Color.parseColor("#FF3251"),
                Color.parseColor("#66FF3251")
            )
        }

        ViewLayoutUtils.setSize(
            viewNextLevelBg,
            dpToPx(31f),
            dpToPx(14f)
        )
        ViewLayoutUtils.setMargins(
            viewNextLevelBg,
            end = dpToPx(28f),
            bottom = dpToPx(9f)
        )
        viewNextLevelBg.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 40f * DensityUtils.density()
            colors = intArrayOf(
                Color.parseColor("#FF3251"),
                Color.parseColor("#66FF3251")
            )
        }

        tvCurrentLevel.setTextColor(Color.WHITE)
        tvCurrentLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * DensityUtils.density())
        tvCurrentLevel.applyAppFont(590, Typeface.BOLD)

        tvNextLevel.setTextColor(Color.WHITE)
        tvNextLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * DensityUtils.density())
        tvNextLevel.applyAppFont(590, Typeface.BOLD)

        ViewLayoutUtils.setLayoutSize(viewProgressTrack, height = dpToPx(6f))
        ViewLayoutUtils.setMargins(viewProgressTrack, dpToPx(8f), end = dpToPx(8f))
        viewProgressTrack.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 10f * DensityUtils.density()
            setColor(Color.parseColor("#66FF0022"))
        }

        ViewLayoutUtils.setMargins(tvLevelReach, top = dpToPx(6f))
        tvLevelReach.setTextColor(Color.WHITE)
        tvLevelReach.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.density())
        tvLevelReach.applyAppFont(860, Typeface.BOLD)
    }

    /**
     * A Glide target that turns the loaded bitmap into a rounded progress background. The level is
     * on `Drawable`'s 0..10000 scale.
     */
    class BackgroundTarget(
        private val imageView: ImageView,
        private val level: Int
    ) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val base = BitmapDrawable(imageView.resources, resource)

            val drawable = RoundedProgressDrawable(
                initialImageDrawable = base,
                radius = 10 * DensityUtils.density(),
                strokeColor = Color.WHITE,
                strokeWidth = (DensityUtils.density() * 0.2).toFloat()
            )

            // The level is set before the drawable is attached to the view.
            drawable.level = level

            imageView.background = drawable
        }

        /**
         * Glide calls this when the request is cleared and the bitmap may be reused. Swapping in
         * the placeholder, which may be null, stops the view from drawing the released bitmap.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            imageView.background = placeholder
        }
    }
}

/** Converts dp to whole pixels; a positive result below one pixel becomes one pixel. */
private fun dpToPx(dp: Float): Int {
    val px = dp * DensityUtils.density()
    // Example: 0.3 dp at density 1.5 is 0.45 px, which becomes 1. 6.2 dp at density 2.75 is 17.05
    // px, which rounds to 17. Zero or negative results skip the clamp.
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}

/** Converts dp to whole pixels; a positive result below one pixel becomes one pixel. */
private fun dpToPx(dp: Double): Int {
    val px = DensityUtils.density() * dp
    return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
}

/** Applies the app font with the given weight, or the given style before API 28. */
private fun TextView.applyAppFont(weight: Int, fallbackStyle: Int) {
    val typeface = FontLoader.getFont(context, FontResources.appFont)
    // `Typeface.create` with a numeric weight exists only from API 28. Older devices fall back to
    // the plain bold or normal style passed in.
    if (Build.VERSION.SDK_INT >= 28) {
        setTypeface(Typeface.create(typeface, weight, false))
    } else {
        setTypeface(typeface, fallbackStyle)
    }
}
