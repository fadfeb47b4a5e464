package coroutine

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.coroutine.ViewLayoutUtils
import app.coroutine.collectIn
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/** Hands each value of a view model's [flow] to [block] in the owner's lifecycle scope (the World Cup news list). */
fun <T> viewModelFlow(flow: Flow<T>, owner: LifecycleOwner, block: suspend (T) -> Unit): Job = flow.collectIn(owner, block = block)

/** Margins in pixels, positionally left, top, right, bottom; null keeps a side as it is. */
fun View.updateMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(this, left, top, right, bottom)
