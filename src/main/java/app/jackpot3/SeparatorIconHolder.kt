/*
 * Shows one separator image inside a scrolling number. createItemView inflates a single-image
 * layout and keeps its binding, and bindItem later sets that image from the item's num.
 */
package app.jackpot3

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import app.binding2.SingleImageBinding
import app.chat.getDensity
import app.coroutine.controlSize
import app.coroutine.setImageRes
import app.jackpot.ImageManager
import app.jackpot.ScrollInfo
import kotlin.math.roundToInt

class SeparatorIconHolder : ImageManager() {

    /**
     * This is null until createItemView stores the binding, so an earlier bindItem sets no image.
     */
    private val imageBinding get() = binding as? SingleImageBinding

    override fun bindItem(item: ScrollInfo) {
        item.run {
            // Only an exact "." picks the dot image; any other value, including an empty one,
            // picks the comma image.
            val res = if(num == ".") "dot" else "comma"
            imageBinding?.root?.setImageRes("ic_jackpot_$res")
        }
    }

    override fun createItemView(parent: ViewGroup, size: Int): ImageView {
        val view =
            SingleImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .also { binding = it }.root
        view.controlSize(4.dpToPx(), size)
        return view
    }
}

// Converts dp to whole pixels; a positive value below one pixel becomes one pixel.
private fun Int.dpToPx(): Int {
    val px = this * getDensity()
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}
