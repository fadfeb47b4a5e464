package app.coroutine

import android.view.View
import android.content.Context
import java.util.Locale
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Layout width and height in pixels (null keeps a side as it is); hands back this view for chained calls. */
fun <T : View> T.setWH(width: Int? = null, height: Int? = null): T = apply { ViewLayoutUtils.setSize(this, width, height) }

/** This code as a resource name: lower case, with every character a resource name can't hold turned into '_'. */
fun String.toResourceName(): String = lowercase(Locale.ROOT).replace(Regex("[^a-z0-9_]"), "_")

/** The colour of that resource name (skin colours included), or null when there is none. */
fun Context.getSkinColor(name: String?): Int? = ResourceUtils.getColorResource(this, name)

/** The colour of that resource name, or null when there is none. */
fun Context.getColorCompat(name: String?): Int? = ResourceUtils.getColorResource(this, name)

/** The app's shared coroutine exception handler, to add to a launch's context. */
fun exceptionHandler(): CoroutineContext = CoroutineLauncher.exceptionHandler()

/** Layout width and height in pixels (null keeps a side as it is). */
fun View.setDimensions(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/**
 * Launches [block] in the lifecycle scope of the owner this view is attached under (so it stops
 * with that owner); null, and nothing runs, while the view has no owner.
 */
fun View.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job? = findViewTreeLifecycleOwner()?.lifecycleScope?.launch(context, block = block)
