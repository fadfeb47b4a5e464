/*
 * Shows a row of bet-amount chips, each a plain TextView built in code, and keeps at most one of
 * them selected. setChips replaces the list, and selectChip or a tap changes selectedIndex and
 * asks the RecyclerView to rebind. At bind time the selected chip gets a 5dp top margin and the
 * others get 10dp, so the selected chip sits higher. A tap also reports the chip's value through
 * onItemClick. Under the "cn" theme the selection starts at -1, meaning no chip is selected, and
 * selectChip accepts any index.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.bet

import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView
import app.core.AppGlobals
import display.setFontWeight
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils

/**
 * Every chip gets the same minimum size and the same optional padding. onItemClick receives the
 * tapped chip's value, or 0 if the position has no chip.
 */
class BetChipsAdapter(
    @Px
    private val chipMinWidth: Int,
    @Px
    private val chipMinHeight: Int,
    private val chipPadding: Rect?,
    private val onItemClick: (betAmount: Int) -> Unit
) : RecyclerView.Adapter<BetChipsAdapter.ChipViewHolder>() {

    /**
     * A null text clears the chip's text. A null textColor leaves the view's current color, which
     * may be the color from an earlier bind of a recycled view.
     */
    data class BetChipsData(
        val value: Int,
        @DrawableRes
        val bgResId: Int,
        val text: String? = null,
        @ColorInt
        val textColor: Int? = null
    )

    inner class ChipViewHolder(tvChip: TextView) : RecyclerView.ViewHolder(tvChip) {

        val chipView: TextView = tvChip

        init {
            tvChip.apply {
                ViewLayoutUtils.setMinSize(this, chipMinWidth, chipMinHeight)
                setFontWeight(700)
                gravity = Gravity.CENTER
                includeFontPadding = false
                chipPadding?.let { setPadding(it.left, it.top, it.right, it.bottom) }

                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                // Text starts at 15sp and shrinks in 1sp steps, down to 1sp, to fit inside the
                // chip's fixed minimum bounds.
                setAutoSizeTextTypeUniformWithConfiguration(1, 15, 1, TypedValue.COMPLEX_UNIT_SP)

                // With the cn theme and nothing selected, each new chip starts on the lower 10dp
                // line. If the view isn't attached yet, a one-shot listener applies the margin on
                // attach and then removes itself.
                if (AppGlobals.countryTheme == "cn" && selectedIndex == -1) {
                    if (isAttachedToWindow) {
                        ViewLayoutUtils.setMargins(this, top = DensityUtils.dpToPx(10))
                    } else {
                        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                            override fun onViewAttachedToWindow(v: View) {
                                removeOnAttachStateChangeListener(this)
                                ViewLayoutUtils.setMargins(this@apply, top = DensityUtils.dpToPx(10))
                            }

                            override fun onViewDetachedFromWindow(v: View) {

                            }
                        })
                    }
                }
                setOnClickListener {
                    onChipClick()
                }
            }
        }

        /**
         * Keeps the old index before overwriting it so both chips are rebound. For example, with
         * chip 2 selected, tapping chip 4 sets the index to 4, passes chips[4].value to the
         * callback, then refreshes items 2 and 4.
         */
        private fun onChipClick() {
            val position = bindingAdapterPosition
            // The position is NO_POSITION while the holder is being removed or the adapter has
            // pending changes, so such taps are ignored.
            if (position == RecyclerView.NO_POSITION) return
            val selectedIndex = selectedIndex

            this@BetChipsAdapter.selectedIndex = position
            onItemClick.invoke(chips.getOrNull(this@BetChipsAdapter.selectedIndex)?.value ?: 0)
            notifyItemChanged(selectedIndex)
            notifyItemChanged(this@BetChipsAdapter.selectedIndex)
        }
    }

    private val chips = ArrayList<BetChipsData>()
    /**
     * -1 means no chip is selected. Outside the cn theme, the first chip starts selected.
     */
    private var selectedIndex = if (AppGlobals.countryTheme == "cn") -1 else 0

    override fun getItemCount(): Int {
        return chips.size
    }

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        holder.chipView.apply {
            // The selected chip sits higher than the others
            val setMarginFun = {
                ViewLayoutUtils.setMargins(
                    this,
                    top = DensityUtils.dpToPx(if (selectedIndex == position) 5 else 10)
                )
            }
            // Margins are applied either right away or, for a detached view, once on attach.
            if (isAttachedToWindow) {
                setMarginFun.invoke()
            } else {
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        removeOnAttachStateChangeListener(this)
                        setMarginFun.invoke()
                    }

                    override fun onViewDetachedFromWindow(v: View) {

                    }
                })
            }

            val data = chips.getOrNull(position) ?: return
            setBackgroundResource(data.bgResId)
            text = data.text
            data.textColor?.let { setTextColor(data.textColor) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
        return ChipViewHolder(TextView(parent.context))
    }

    /**
     * Outside the cn theme, an index beyond the current list is ignored. Under cn any value is
     * stored, so -1 clears the selection. The full refresh rebinds every chip's margin.
     */
    fun selectChip(selectedIndex: Int) {
        if (AppGlobals.countryTheme != "cn") {
            if (selectedIndex < 0 || selectedIndex >= chips.size) {
                return
            }
        }
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    /**
     * Copies the given list. selectedIndex is kept as it was, even if it now points past the new
     * list.
     */
    fun setChips(chips: List<BetChipsData>) {
        this.chips.clear()
        this.chips.addAll(chips)

        notifyDataSetChanged()

    }
}
