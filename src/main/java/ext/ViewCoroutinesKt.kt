package ext

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.coroutine.ImageLoader
import com.bumptech.glide.load.Transformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Launches [block] in the lifecycle scope of the owner the view is attached under (so it stops
 * with that owner); null, and nothing runs, while the view has no owner.
 */
fun View.launchOnView(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job? = findViewTreeLifecycleOwner()?.lifecycleScope?.launch(context, block = block)

/** A cold flow that waits [periodMillis] ms, runs [block] and emits its result, again and again until cancelled. */
fun <T> intervalFlow(periodMillis: Long, block: suspend () -> T): Flow<T> = flow {
    while (true) {
        delay(periodMillis)
        emit(block())
    }
}

/** The image at [url] as a bitmap, or null when it cannot be loaded; loads on the IO dispatcher. */
suspend fun Context.loadBitmap(url: String?): Bitmap? = ImageLoader.loadBitmap(this, url)

/** Loads the image at [url] into this view, passed through [transformation] when one is given. */
fun ImageView.loadImage(url: Any?, transformation: Transformation<Bitmap>? = null) =
    ImageLoader.load(imageView = this, url = url, transform = transformation)
