/*
 * Every by-name lookup here goes through getResourceId, which turns a name and a resource type
 * into an id in the app's own package. The typed getters (colour, drawable, mipmap, string) fetch
 * a value only for a non-zero id, and the view setters apply it only when that fetch gave
 * something. Most other members forward to one of these, so a change to a core method reaches all
 * of its aliases. imageDrawable alone goes through Glide and blocks until its load ends.
 */
package app.coroutine

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Resources looked up by name (skin and appearance variants are chosen by building the name).
 * A blank name, a name with no such resource, or a failing lookup gives null (or 0 for ids) and
 * leaves views unchanged.
 */
object ResourceUtils {

    /** getIdentifier in the app's package; 0 when there is no such resource. */
    @JvmStatic
    fun getResourceId(context: Context, defType: String, resName: String?): Int {
        // Checked first so a null or blank name never reaches getIdentifier; a lookup that throws
        // is also turned into 0 by runCatching.
        if (resName.isNullOrBlank()) return 0
        return runCatching { context.resources.getIdentifier(resName, defType, context.packageName) }.getOrDefault(0)
    }

    @JvmStatic
    fun getResId(context: Context, defType: String, resName: String?): Int = getResourceId(context, defType, resName)

    // ---- colors ----

    @JvmStatic
    fun getColorResource(context: Context, colorResName: String?): Int? {
        val id = getResourceId(context, "color", colorResName)
        // An id of 0 means no such resource, so it gives null without a fetch; a getColor that
        // throws is caught and also gives null.
        return if (id == 0) null else runCatching { ContextCompat.getColor(context, id) }.getOrNull()
    }

    @JvmStatic
    fun getColorResourcePlus(context: Context, colorResName: String?): Int? = getColorResource(context, colorResName)

    @JvmStatic
    fun getColor(context: Context, colorResName: String?): Int? = getColorResource(context, colorResName)

    @JvmStatic
    fun getColorRes(context: Context, colorResName: String?): Int? = getColorResource(context, colorResName)

    /** The color, or 0 (transparent) when the name has none. */
    @JvmStatic
    fun getColorByName(context: Context, colorResName: String?): Int = getColorResource(context, colorResName) ?: 0

    // ---- drawables ----

    @JvmStatic
    fun getDrawableResource(context: Context, resName: String?): Drawable? {
        val id = getResourceId(context, "drawable", resName)
        return if (id == 0) null else runCatching { ContextCompat.getDrawable(context, id) }.getOrNull()
    }

    @JvmStatic
    fun getMipmapResource(context: Context, resName: String?): Drawable? {
        // Same steps as getDrawableResource, but the name is resolved under the mipmap type, so a
        // name that exists only as a drawable gives null here.
        val id = getResourceId(context, "mipmap", resName)
        return if (id == 0) null else runCatching { ContextCompat.getDrawable(context, id) }.getOrNull()
    }

    /**
     * Loads the image at [url] (or a local path) and waits for it, so it must be called off the
     * main thread. With [useCache] false the memory and disk caches are skipped.
     */
    @JvmStatic
    fun imageDrawable(context: Context, url: String?, useCache: Boolean): Drawable? {
        if (url.isNullOrBlank()) return null
        // The application context ties the request to the app rather than to a page's lifecycle,
        // so the request is not cancelled when a page stops.
        var request = Glide.with(context.applicationContext).load(url)
        // Both caches are turned off together, so each call fetches the image anew instead of
        // serving a stored copy.
        if (!useCache) request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        // submit().get() blocks the calling thread until Glide finishes; a failed or interrupted
        // load is caught and gives null.
        return runCatching { request.submit().get() }.getOrNull()
    }

    // ---- strings ----

    @JvmStatic
    fun getStringResource(context: Context, name: String?): String? {
        val id = getResourceId(context, "string", name)
        // A getString that throws is caught and gives null, the same as a name that does not
        // resolve.
        return if (id == 0) null else runCatching { context.getString(id) }.getOrNull()
    }

    @JvmStatic
    fun getStringByName(context: Context, name: String?): String? = getStringResource(context, name)

    @JvmStatic
    fun get(context: Context, name: String?): String? = getStringResource(context, name)

    /**
     * Unlike the by-name lookups, this takes an id directly and has no runCatching, so an id with
     * no string throws to the caller.
     */
    @JvmStatic
    fun getString(context: Context, @StringRes id: Int): String = context.getString(id)

    // ---- views ----

    @JvmStatic
    fun setTextColorRes(view: TextView, colorResName: String?) {
        // The colour is set only when it resolved, so an unknown name keeps the view's current
        // text colour.
        getColorResource(view.context, colorResName)?.let { view.setTextColor(it) }
    }

    @JvmStatic
    fun setTextColor(view: TextView, colorResName: String?) = setTextColorRes(view, colorResName)

    @JvmStatic
    fun setTextColorByName(view: TextView, colorResName: String?) = setTextColorRes(view, colorResName)

    @JvmStatic
    fun setTextColorInt(view: TextView, colorResName: String?) = setTextColorRes(view, colorResName)

    @JvmStatic
    fun setTextColorResource(view: TextView, colorResName: String?) = setTextColorRes(view, colorResName)

    @JvmStatic
    fun setBackgroundColorRes(view: View, colorResName: String?) {
        getColorResource(view.context, colorResName)?.let { view.setBackgroundColor(it) }
    }

    @JvmStatic
    fun setBackgroundColor(view: View, colorResName: String?) = setBackgroundColorRes(view, colorResName)

    @JvmStatic
    fun setSkinBackground(view: View, colorResName: String?) = setBackgroundColorRes(view, colorResName)

    @JvmStatic
    fun setBackgroundDrawableRes(view: View, drawableResName: String?) {
        val id = getResourceId(view.context, "drawable", drawableResName)
        // The id is checked before setting, and a throwing setBackgroundResource is caught here
        // instead of reaching the caller.
        if (id != 0) runCatching { view.setBackgroundResource(id) }
    }

    @JvmStatic
    fun applySkinBackground(view: View, drawableResName: String?) = setBackgroundDrawableRes(view, drawableResName)

    @JvmStatic
    fun setImageRes(target: ImageView, id: String?) {
        // The name is looked up only under the drawable type, so a name that exists only as a
        // mipmap leaves the image unchanged.
        val resId = getResourceId(target.context, "drawable", id)
        if (resId != 0) runCatching { target.setImageResource(resId) }
    }

    @JvmStatic
    fun loadImageRes(target: ImageView, id: String?) = setImageRes(target, id)

    /** Tints the image with the named color. */
    @JvmStatic
    fun setImageTint(view: ImageView, colorResName: String?) {
        // ColorStateList.valueOf gives the same colour for every state, so the tint does not
        // change when the view is pressed or selected.
        getColorResource(view.context, colorResName)?.let { view.imageTintList = ColorStateList.valueOf(it) }
    }
}
