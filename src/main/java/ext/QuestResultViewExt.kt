package ext

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import kotlinx.coroutines.CoroutineExceptionHandler

// The view forms the quest result dialog (raldatro.dialog.RaldaTroResultDialog) imports from ext.

/** The colour of the resource named [name], or null when there is none. */
fun Context.getColorResource(name: String?): Int? = ResourceUtils.getColorResource(this, name)

/** Sets the text colour to the colour resource named [name]. */
fun TextView.setTextColorRes(name: String?) = ResourceUtils.setTextColorRes(this, name)

/** The app's coroutine error handler (see defaultExceptionHandler). */
fun coroutineExceptionHandler(): CoroutineExceptionHandler = defaultExceptionHandler()

/** The lifecycle scope of the view's lifecycle owner, or null when it has none. */
fun View.findLifecycleScope(): LifecycleCoroutineScope? = ViewLayoutUtils.findLifecycleScope(this)

/** The id of the resource of [defType] named [resName] in this package, or 0. */
fun Context.getResourceId(defType: String, resName: String?): Int = ResourceUtils.getResourceId(this, defType, resName)

/** Loads [url] into this view; [defaultResId] shows while loading and when it fails. */
fun ImageView.load(url: Any?, defaultResId: Int?) =
    ImageLoader.load(imageView = this, url = url, placeholder = defaultResId ?: 0, error = defaultResId ?: 0)
