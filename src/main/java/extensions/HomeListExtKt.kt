package extensions

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** The context that list rows add to their dispatcher: the shared exception handler. */
object MainDispatcherProvider {
    fun provide(): CoroutineContext = app.coroutine.MainDispatcherProvider.get()
}

/** Collects the flow while [owner] is resumed, again on each return to resumed. */
fun <T> Flow<T>.collectAfterResume(owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) { collect { block(it) } }
    }

fun ImageView.loadImage(url: Any?) = ImageLoader.load(imageView = this, url = url)

/** A square of [size] pixels. */
fun View.setDimension(size: Int) = ViewLayoutUtils.setSize(this, size, size)
