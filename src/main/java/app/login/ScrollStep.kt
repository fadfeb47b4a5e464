package app.login

import app.binding.RegisterBinding
import app.chat.DensityUtils
import kotlin.math.roundToInt

class ScrollStep(private val binding: RegisterBinding) {
    fun scroll() {
        val b = binding
        val scrollView = b.root
        val scrollY = b.root.scrollY
        // Scrolls down by 10 density-scaled units, so density 2.0 adds 20 pixels.
        val px = 10 * DensityUtils.getDensity()
        // Amounts between 0 and 1 pixel are rounded up to one pixel
        val px2 = if (px > 0.0f && px < 1.0f) 1.0f else px
        scrollView.scrollTo(0, scrollY + px2.roundToInt())
    }
}
