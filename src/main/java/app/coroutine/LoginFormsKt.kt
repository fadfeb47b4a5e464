package app.coroutine

import android.view.View
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

// The call forms the login pop-up's pages use: a flow observed in an owner's lifecycle, and the
// view sizes and margins with the view as first argument (ViewLayoutUtils).

/** Collects [flow] while [owner] is started (collectWithLifecycle). */
fun <T> observe(flow: Flow<T>, owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    flow.collectWithLifecycle(owner, block = block)

fun setMargins(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(view, left, top, right, bottom)

fun setWidth(view: View, width: Int) = ViewLayoutUtils.setWidth(view, width)

fun setSize(view: View, width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(view, width, height)
