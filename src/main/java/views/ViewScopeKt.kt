package views

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.coroutine.CoroutineContexts
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * The lifecycle scope of the owner this view is shown in (its fragment's view or its activity), or
 * null while the view is not attached to one: work launched there stops with that owner.
 */
fun View.findLifecycleOwner(): CoroutineScope? = findViewTreeLifecycleOwner()?.lifecycleScope

/** The context a view's launches add to their dispatcher: the shared handler, so a failure is logged. */
fun appCoroutineContext(): CoroutineContext = CoroutineContexts.handler
