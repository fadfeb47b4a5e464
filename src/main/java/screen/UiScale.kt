package screen

import app.chat.DensityUtils

/** The screen's scale for design sizes: design units times [factor] give pixels. */
object UiScale {
    fun factor(): Float = DensityUtils.screenScale()
}
