package app.jackpot3

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import app.binding2.JackpotIconBinding
import app.chat.getDensity
import app.coroutine.controlSize
import app.coroutine.setImageRes
import app.jackpot.BaseJackpotView
import kotlin.math.roundToInt

class JackpotIconHolder : BaseJackpotView() {

    /**
     * Null until createView stores the inflated binding, or if binding holds another binding
     * type; showJackpot then sets no image.
     */
    private val iconBinding get() = binding as? JackpotIconBinding

    override fun createView(parent: ViewGroup, width: Int): ImageView {
        val view =
            JackpotIconBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .also { binding = it }.root
        view.controlSize(20.dpToPx(), width)
        return view
    }

    override fun showJackpot(imageName: String?) {
        // The drawable name is built from the image name, e.g. "x" gives "ic_jackpot_x".
        iconBinding?.root?.setImageRes("ic_jackpot_$imageName")
    }
}

// Converts dp to whole pixels; a positive value below one pixel becomes one pixel.
private fun Int.dpToPx(): Int {
    val px = this * getDensity()
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}
