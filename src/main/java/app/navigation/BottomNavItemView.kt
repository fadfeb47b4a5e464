/*
 * A bottom-navigation tab view that inflates its NavTabBinding layout into itself and offers
 * setters for icon, title text, colour, size, selection, unread count and a red notification dot.
 * The init block sizes and places the dot and the guideline in pixels through the private dp
 * conversion, so callers only need to set content and state.
 */
package app.navigation

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding2.NavTabBinding
import app.coroutine.load
import app.coroutine.setMargins
import app.coroutine.setSize
import app.chat.DensityUtils
import kotlin.math.roundToInt

class BottomNavItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    @PublishedApi

    internal val binding = NavTabBinding.inflate(LayoutInflater.from(context), this, true)
    fun setNotifyRedPointVisible(visible: Boolean){
        binding.ivNotifyRedPoint.visibility = if (visible) View.VISIBLE else View.GONE
    }


    fun loadNavIcon(res: Int) {
        binding.ivNavIcon.load(res)
    }

    init {
        binding.ivNotifyRedPoint.apply {
            setSize(8.dp,8.dp)
            setMargins(top = 5.dp, right = 15.dp)
        }
        binding.guideline.apply { setGuidelineBegin(12.dp) }
    }

    // dp to whole pixels; anything between 0 and 1 pixel counts as 1
    private val Int.dp: Int
        get() {
            // Example: at density 0.75, 1.dp gives 0.75 px, which is lifted to 1; at density 2.75,
            // 8.dp gives 22.0 px and stays 22. Zero and negative products are only rounded.
            val px = this * DensityUtils.density()
            return (if (px > 0.0f && px < 1.0f) 1.0f else px).roundToInt()
        }


    fun setIcon(icon: Int) {
        binding.ivNavIcon.setImageResource(icon)

    }

    fun setReadCount(count: Int) {
        binding.viewReadCount.setCount(count)
    }

    fun setSelect(isSelect: Boolean) {
        // The flag is set on the item itself and on the title separately, since setting it on the
        // parent here does not touch the child.
        this.isSelected = isSelect
        binding.tvTitle.isSelected = isSelect
    }

    fun setTextColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        binding.tvTitle.setTextColor(Color.parseColor(color))

    }

    fun setTextSize(size: Float) {
        binding.tvTitle.textSize = size
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

}
