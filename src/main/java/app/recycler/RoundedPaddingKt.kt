package app.recycler

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import app.chat.DensityUtils

/**
 * Rounds the list's corners by [radiusDp] dp: the list is clipped to a rounded rectangle the size
 * of the view, so items scrolled under the padding area do not show square corners.
 */
fun RecyclerView.setRoundedPadding(radiusDp: Int) {
    val radius = DensityUtils.getDensity() * radiusDp
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    clipToOutline = radius > 0f
}
