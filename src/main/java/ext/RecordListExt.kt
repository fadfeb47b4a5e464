package ext

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.ImageLoader

/** The list's last adapter position, null while it has no items. */
fun RecyclerView.lastPosition(): Int? = adapter?.itemCount?.takeIf { it > 0 }?.minus(1)

/**
 * Shows [selected] while the view is selected and [default] otherwise (ImageLoader.loadToggle), on
 * the main thread whatever thread asks.
 */
fun ImageView.loadCountrySvgBg(selected: String?, default: String?) {
    post { ImageLoader.loadToggle(this, selected, default) }
}
