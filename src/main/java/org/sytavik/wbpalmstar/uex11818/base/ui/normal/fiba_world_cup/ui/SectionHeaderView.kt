/*
 * Header row for a section, built as a ConstraintLayout that inflates its layout into itself. It
 * fixes its own height at 34 dp and styles the title and action text by screen density. Callers
 * then fill in the title and action text, attach the click handler and show or hide the action
 * part through the setters. Nothing is set until those setters are called.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import extensions.layoutParams
import extensions.margins
import extensions.updateView
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.databinding.SectionHeaderBinding
import app.chat.DensityUtils

class SectionHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The binding is declared before init, so the views are inflated and attached to this layout
     * before the sizing code below touches them.
     */
    private val binding =
        SectionHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Converts dp to whole pixels; a positive size never rounds below one pixel
        fun dpToPx(dp: Int): Int =
            (dp * DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        binding.run {
            root.updateView(height = dpToPx(34))
            tvTitle.run {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.density())

                // With 113 dp as the minimum width, a short title still reserves the same space.
                minWidth = dpToPx(113)
                // Weight 600 needs the API 28 Typeface.create overload, so older versions use
                // bold.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    setTypeface(DensityUtils.font2(), Typeface.BOLD)
                } else {
                    typeface = Typeface.create(DensityUtils.font2(), 600, false)
                }
            }

            ivAction.run {
                // The action arrow is 6 by 10 dp.
                layoutParams(dpToPx(6), dpToPx(10))

                margins(right = dpToPx(10))
            }
            tvAction.run {
                margins(right = dpToPx(4))

                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.density())

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    setTypeface(DensityUtils.font2(), Typeface.BOLD)
                } else {
                    typeface = Typeface.create(DensityUtils.font2(), 600, false)
                }
            }
        }
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    fun setActionText(text: String) {
        binding.tvAction.text = text
    }

    fun setOnActionClickListener(listener: () -> Unit) {
        // Only the action text gets the listener, not the arrow icon. Each call replaces the
        // previous listener.
        binding.tvAction.setOnClickListener { listener() }
    }

    fun setActionVisible(visible: Boolean) {
        // GONE removes the action views from layout entirely, so they leave no empty gap.
        binding.groupAction.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
