package decoration

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.DividerItemDecoration

/** A divider between the items of a linear list in [orientation], drawn with the drawable given. */
class LinearDividerDecoration(context: Context, orientation: Int) : DividerItemDecoration(context, orientation) {
    fun setDividerDrawable(drawable: Drawable) = setDrawable(drawable)
}
