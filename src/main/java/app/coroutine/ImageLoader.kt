package app.coroutine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Image loading through Glide. A model is a URL or file path (String), a drawable resource id
 * (Int), a Uri or a File. A null or blank model shows the error (or placeholder) image.
 */
object ImageLoader {

    /**
     * Loads [url] into [imageView], showing [placeholder] while loading and [error] (or
     * [errorResId]) when it fails; [transform] is applied to the bitmap, and [onSuccess] runs once
     * the image is shown.
     */
    @JvmStatic
    fun load(
        imageView: ImageView,
        url: Any?,
        @DrawableRes placeholder: Int = 0,
        @DrawableRes error: Int = 0,
        @DrawableRes errorResId: Int = 0,
        transform: Transformation<Bitmap>? = null,
        onSuccess: (() -> Unit)? = null,
    ) {
        val errorRes = if (error != 0) error else errorResId
        var request = Glide.with(imageView).load(modelOf(url))
        if (placeholder != 0) request = request.placeholder(placeholder)
        if (errorRes != 0) request = request.error(errorRes) else if (placeholder != 0) request = request.error(placeholder)
        if (transform != null) request = request.transform(transform)
        if (onSuccess != null) request = request.listener(successListener(onSuccess, null))
        request.into(imageView)
    }

    /** The same load for a view named as a plain view; only image views can show an image. */
    @JvmStatic
    fun load(view: View, url: Any?) {
        if (view is ImageView) load(imageView = view, url = url)
    }

    @JvmStatic
    fun load(load: Any?, target: ImageView, @DrawableRes placeholder: Int = 0) =
        load(imageView = target, url = load, placeholder = placeholder)

    /**
     * Loads [url] into [view] with [defaultImageRes] as placeholder and error image.
     * [loadingAnimation] fades the image in; [errorRetry] runs when the load fails.
     */
    @JvmStatic
    fun loadImage(
        view: ImageView,
        url: Any?,
        @DrawableRes defaultImageRes: Int = 0,
        loadingAnimation: Boolean = false,
        errorRetry: (() -> Unit)? = null,
    ) {
        var request = Glide.with(view).load(modelOf(url))
        if (defaultImageRes != 0) request = request.placeholder(defaultImageRes).error(defaultImageRes)
        if (!loadingAnimation) request = request.dontAnimate()
        if (errorRetry != null) request = request.listener(successListener(null, errorRetry))
        request.into(view)
    }

    /** An icon from a URL or path, shown without a placeholder. */
    @JvmStatic
    fun loadIcon(view: ImageView, path: String?) = loadImage(view, path)

    /**
     * Shows [openUrl] while the view is selected and [closedUrl] otherwise (a show/hide toggle);
     * the state drawable is set once both images have loaded.
     */
    @JvmStatic
    fun loadToggle(view: ImageView, openUrl: String?, closedUrl: String?) {
        val loaded = arrayOfNulls<Drawable>(2)
        fun apply() {
            val open = loaded[0] ?: return
            val closed = loaded[1] ?: return
            view.setImageDrawable(StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), open)
                addState(intArrayOf(), closed)
            })
        }
        listOf(openUrl, closedUrl).forEachIndexed { index, url ->
            Glide.with(view).load(modelOf(url)).into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    loaded[index] = resource
                    apply()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    loaded[index] = null
                    view.setImageDrawable(placeholder)
                }
            })
        }
    }

    /** The decoded bitmap, or null when it cannot be loaded. Runs the load on the IO dispatcher. */
    @JvmStatic
    suspend fun loadBitmap(context: Context, url: String?): Bitmap? = withContext(Dispatchers.IO) {
        if (url.isNullOrBlank()) null
        else runCatching { Glide.with(context.applicationContext).asBitmap().load(url).submit().get() }.getOrNull()
    }

    /** The drawable, or null when it cannot be loaded. Runs the load on the IO dispatcher. */
    @JvmStatic
    suspend fun loadDrawable(context: Context, imageUrl: String?): Drawable? = withContext(Dispatchers.IO) {
        if (imageUrl.isNullOrBlank()) null
        else runCatching { Glide.with(context.applicationContext).load(imageUrl).submit().get() }.getOrNull()
    }

    private fun modelOf(url: Any?): Any? = if (url is String && url.isBlank()) null else url

    private fun successListener(onSuccess: (() -> Unit)?, onFailure: (() -> Unit)?) = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            onFailure?.invoke()
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            onSuccess?.invoke()
            return false
        }
    }

}
