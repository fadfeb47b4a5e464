/*
 * Gives each list item 6dp of space above and below, except that position 0 gets no top space and
 * the position from getLastItemPosition gets no bottom space, so neighbouring items sit 12dp
 * apart.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.custom_service

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils
import app.coroutine.getLastItemPosition
import kotlin.math.roundToInt

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // If this returns NO_POSITION (-1), it matches neither edge case, so the view gets both
        // offsets.
        val position = parent.getChildAdapterPosition(view)
        // sub-pixel sizes are rounded up to 1px
        val spacingPx = 6 * DensityUtils.getDensity()
        val verticalSpacing = (if (spacingPx > 0f && spacingPx < 1f) 1f else spacingPx).roundToInt()

        // First item: no top space
        outRect.top = if (position == 0) 0 else verticalSpacing

        // Last item: no bottom space
        val lastPosition = parent.getLastItemPosition()
        outRect.bottom = if (position == lastPosition) 0 else verticalSpacing
    }
}
