package ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageView
import app.coroutine.CoroutineLauncher
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

// View and coroutine helpers under the names the message screen imports from ext; each hands on
// to the app's own helper of that kind (app.coroutine).

/** The app's shared coroutine exception handler, to add to a launch's context. */
fun exceptionHandler(): CoroutineContext = CoroutineLauncher.exceptionHandler()

/** The skin colour of that resource name (e.g. "skinPrimaryBlue"), or null when there is none. */
fun Context.getSkinColor(name: String?): Int? = ResourceUtils.getColorResource(this, name)

/** The image at [url] as a drawable, or null when it cannot be loaded. */
suspend fun Context.loadDrawable(url: String?): Drawable? = ImageLoader.loadDrawable(this, url)

fun View.setLayoutHeight(height: Int) = ViewLayoutUtils.setSize(this, height = height)

fun View.setLayoutSize(width: Int, height: Int) = ViewLayoutUtils.setSize(this, width, height)

fun View.setLayoutMargins(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(this, top = top, bottom = bottom, start = start, end = end)

/** The skin drawable of that name as the background, else the skin colour of that name. */
fun View.setSkinBackground(name: String?) = app.coroutine.setSkinBackground(this, name)

/**
 * Shows the image at [selectedUrl] while the view is selected and the one at [normalUrl]
 * otherwise; both are loaded first (on the view's owner's scope), then set together.
 */
fun ImageView.setSelectorImage(selectedUrl: String?, normalUrl: String?) {
    launchOnView(Dispatchers.Main + exceptionHandler()) {
        val selected = context.loadDrawable(selectedUrl)
        val normal = context.loadDrawable(normalUrl)
        if (selected == null && normal == null) return@launchOnView
        setImageDrawable(StateListDrawable().apply {
            selected?.let { addState(intArrayOf(android.R.attr.state_selected), it) }
            normal?.let { addState(intArrayOf(), it) }
        })
    }
}
