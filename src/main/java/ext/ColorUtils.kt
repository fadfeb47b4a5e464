package ext

import android.content.Context
import android.widget.ImageView
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils

/** Colours by resource name, as the free-spin game list reads them. */
object ColorUtils {

    /** The colour of that resource name, or null when there is none. */
    @JvmStatic
    fun getColorCompat(context: Context, name: String?): Int? = ResourceUtils.getColorResource(context, name)
}

/** Loads [url] into this view (ImageLoader); [placeholder] shows while loading and, without [error], on failure. */
fun ImageView.load(url: Any?, placeholder: Int = 0, error: Int = 0) =
    ImageLoader.load(imageView = this, url = url, placeholder = placeholder, error = error)
