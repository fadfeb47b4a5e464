package app.coroutine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.Transformation

// Extension forms of ImageLoader, ViewLayoutUtils and ResourceUtils as the screens call them:
// images by URL, sizes and margins in pixels (null keeps a side as it is), and colours, drawables
// and images looked up by resource name (a name that does not resolve changes nothing).

/** Loads [url] into this view; [placeholder] shows while loading and, without [error], on failure. */
fun ImageView.load(
    url: Any?,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0,
    transform: Transformation<Bitmap>? = null,
) = ImageLoader.load(imageView = this, url = url, placeholder = placeholder, error = error, transform = transform)

/** Loads [url] into this view, with [placeholder] and [error] images as for [load]. */
fun ImageView.loadImage(
    url: Any?,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes error: Int = 0,
) = ImageLoader.load(imageView = this, url = url, placeholder = placeholder, error = error)

/** The drawable at [url], or null when it cannot be loaded; loads on the IO dispatcher. */
suspend fun Context.loadDrawable(url: String?): Drawable? = ImageLoader.loadDrawable(this, url)

@JvmName("loadDrawableOf")
suspend fun loadDrawable(context: Context, url: String?): Drawable? = ImageLoader.loadDrawable(context, url)

fun View.updateMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
    start: Int? = null,
    end: Int? = null,
) = ViewLayoutUtils.updateMargins(this, left, top, right, bottom, start = start, end = end)

/** Margins in pixels (hands back the view for chained calls); mStart/mTop/mEnd/mBottom are the relative spellings (start and end follow the layout direction). */
fun <T : View> T.setMargin(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
    mStart: Int? = null,
    mTop: Int? = null,
    mEnd: Int? = null,
    mBottom: Int? = null,
): T = apply { ViewLayoutUtils.setMargins(this, left, top ?: mTop, right, bottom ?: mBottom, start = mStart, end = mEnd) }

fun View.updateSize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

fun View.updateLayoutSize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

fun View.setHeight(height: Int) = ViewLayoutUtils.setSize(this, height = height)

fun View.setViewHeight(height: Int) = ViewLayoutUtils.setSize(this, height = height)

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** The colour named [name], or null when there is none. */
fun Context.getColorByName(name: String?): Int? = ResourceUtils.getColorResource(this, name)

fun Context.getColor(name: String?): Int? = ResourceUtils.getColorResource(this, name)

/** The colour named [name] among the skin's (online) colours, which are the app's colour resources. */
fun Context.getOnlineColor(name: String?): Int? = ResourceUtils.getColorResource(this, name)

fun setTextColorRes(view: TextView, name: String?) = ResourceUtils.setTextColorRes(view, name)

fun TextView.setTextColorByName(name: String?) = ResourceUtils.setTextColorRes(this, name)

fun TextView.setCustomTextColor(name: String?) = ResourceUtils.setTextColorRes(this, name)

fun View.setBackgroundColorByName(name: String?) = ResourceUtils.setBackgroundColorRes(this, name)

fun View.setCustomBackgroundColor(name: String?) = ResourceUtils.setBackgroundColorRes(this, name)

/** The drawable named [name] as background, or the colour of that name when there is no such drawable. */
fun View.setBackgroundByName(name: String?) {
    if (ResourceUtils.getResourceId(context, "drawable", name) != 0) {
        ResourceUtils.setBackgroundDrawableRes(this, name)
    } else {
        ResourceUtils.setBackgroundColorRes(this, name)
    }
}

fun ImageView.setImageByName(name: String?) = ResourceUtils.setImageRes(this, name)

/** A firm code as the logo file names spell it: lower case, without the "_s" suffix (as stripSuffix). */
fun String?.removeVersionSuffix(): String = this?.lowercase()?.removeSuffix("_s") ?: ""

fun String?.reverseFirmCode(): String = removeVersionSuffix()

/** The text's weight (100..900); before API 28 weights of 600 and up are bold. */
fun TextView.applyFontWeight(weight: Int) = app.chat.DensityUtils.setFontWeight(this, weight)

fun TextView.setFontWeight(weight: Int) = app.chat.DensityUtils.setFontWeight(this, weight)

fun TextView.setTextWeight(weight: Int) = app.chat.DensityUtils.setFontWeight(this, weight)

fun View.setLayoutHeight(height: Int) = ViewLayoutUtils.setSize(this, height = height)

/** The coroutine scope of the lifecycle this view is shown in, or null before it is attached. */
fun View.findLifecycleScope() = ViewLayoutUtils.findLifecycleScope(this)
