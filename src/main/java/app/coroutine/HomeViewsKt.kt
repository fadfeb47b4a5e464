package app.coroutine

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import kotlin.coroutines.CoroutineContext

/** The coroutine scope of the lifecycle owner this view is attached under, or null when it has none. */
val View.lifecycleScope: LifecycleCoroutineScope? get() = getLifecycleScope(this)

/** Sets the given margins of a view in a ConstraintLayout (any margin layout), leaving the others. */
fun View.setConstraintMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(this, left, top, right, bottom)

fun View.resize(width: Int, height: Int) = ViewLayoutUtils.setSize(this, width, height)

/** The shared exception handler, for launches that must not crash the app. */
fun globalExceptionHandler(): CoroutineContext = CoroutineContexts.handler
