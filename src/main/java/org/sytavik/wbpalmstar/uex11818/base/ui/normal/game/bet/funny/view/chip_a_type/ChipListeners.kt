package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.view.chip_a_type

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import app.util.ScreenUtil
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data.FGChipData

// The chip row's sizes follow the screen width: a chip is 12.8 % of it wide with 0.53 % margins,
// and four chips show at a time. Each layout listener sizes its view once and removes itself.

private const val CHIP_WIDTH_RATIO = 0.128f
private const val CHIP_MARGIN_RATIO = 0.0053333333f

/** ChipAdapter's listener until a caller sets its own: a click is only logged. */
class DefaultChipClickListener : ChipAdapter.OnChipClickListener {
    override fun onChipClick(chip: FGChipData) {
        Log.d("ChipAdapter", "onChipClick: ${chip.title} (no listener)")
    }
}

/** Sizes a chip item: the chip width and a margin on each side. */
class ChipLayoutListener(
    private val layout: View,
    private val adapter: ChipAdapter
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val windowWidth = ScreenUtil.getScreenWidth(layout.context)
        val margin = (windowWidth * CHIP_MARGIN_RATIO).toInt()
        layout.layoutParams = layout.layoutParams?.apply {
            width = (windowWidth * CHIP_WIDTH_RATIO).toInt()
            (this as? ViewGroup.MarginLayoutParams)?.setMargins(margin, topMargin, margin, bottomMargin)
        }
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}

/** Makes the chip list as wide as four chips with their margins, the part the arrows scroll. */
class ScrollLayoutListener(
    private val recyclerView: RecyclerView,
    private val scrollView: ChipsScrollView
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        recyclerView.layoutParams = recyclerView.layoutParams?.apply {
            width = scrollView.chipOffset(4)
        }
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}

/** Makes the chip-setting button a chip's size, square. */
class ObserveLayoutListener(
    private val view: View,
    private val scrollView: ChipsScrollView
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val size = (ScreenUtil.getScreenWidth(scrollView.context) * CHIP_WIDTH_RATIO).toInt()
        view.layoutParams = view.layoutParams?.apply {
            width = size
            height = size
        }
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
