package app.util

import android.content.Context
import android.util.TypedValue

/** Where the home screen's draggable floating buttons stop at the top. */
object TopBoundsHelper {

    /** The home toolbar's height under the status bar, in dp. */
    private const val TOOLBAR_HEIGHT_DP = 56f

    /**
     * The highest y (pixels from the top of the screen) a floating button may be dragged to: below
     * the status bar and the home toolbar.
     */
    fun getTopBounds(context: Context): Float {
        val res = context.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        val statusBar = if (id > 0) res.getDimensionPixelSize(id) else 0
        return statusBar + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TOOLBAR_HEIGHT_DP, res.displayMetrics)
    }
}
