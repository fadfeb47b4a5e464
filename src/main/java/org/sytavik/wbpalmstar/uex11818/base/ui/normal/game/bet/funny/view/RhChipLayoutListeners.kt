package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.view

import android.view.ViewTreeObserver
import android.widget.ImageView

/**
 * Sizes a chip of the red/black board once, on the first global layout, and then removes itself:
 * the chip is as wide as a board item's chip (a fraction of the window width); the height follows
 * the picture.
 */
open class RhChipLayoutListener(
    private val view: ImageView,
    private val chipLayout: PutChipRHRelativeLayout
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view.layoutParams = view.layoutParams?.apply {
            width = (chipLayout.getWindowWidth() * PlayItemChipRelativeLayout.CHIP_WIDTH_RATIO).toInt()
        }
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}

/** The ro chip's [RhChipLayoutListener]. */
class RoChipLayoutListener(view: ImageView, chipLayout: PutChipRHRelativeLayout) :
    RhChipLayoutListener(view, chipLayout)

/** The hoa chip's [RhChipLayoutListener]. */
class HoaChipLayoutListener(view: ImageView, chipLayout: PutChipRHRelativeLayout) :
    RhChipLayoutListener(view, chipLayout)

/** The ho chip's [RhChipLayoutListener]. */
class HoChipLayoutListener(view: ImageView, chipLayout: PutChipRHRelativeLayout) :
    RhChipLayoutListener(view, chipLayout)
