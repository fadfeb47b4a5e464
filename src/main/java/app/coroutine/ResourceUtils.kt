/*
 * Looks up app resources by name rather than by id and applies them to views. Each helper resolves
 * the name through getResourceId in the context's own package and treats a blank name, a zero id
 * or a failed lookup as absent: getters return null, and setters leave the view unchanged.
 */
package app.coroutine

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat as ContextColors

/**
 * Resolves the color with ContextCompat; a missing name gives id 0 and so null, and any exception
 * from getColor is also turned into null.
 */
fun Context.getColorResource(resName: String): Int? {
    return if (resName.isBlank())
        null
    else getResourceId("color", resName).let { id ->
        if (id == 0) null else runCatching { ContextColors.getColor(this, id) }.getOrNull()
    }
}

fun Context.getDrawableResource(resName: String): Drawable? {
    return if (resName.isBlank())
        null
    else getResourceId("drawable", resName).let { id ->
        if (id == 0) null else runCatching { ContextColors.getDrawable(this, id) }.getOrNull()
    }
}

fun Context.getMipmapResource(resName: String): Drawable? {
    return if (resName.isBlank())
        null
    else getResourceId("mipmap", resName).let { id ->
        if (id == 0) null else runCatching { ContextColors.getDrawable(this, id) }.getOrNull()
    }
}

/**
 * Returns 0 both when the name is unknown and when getIdentifier throws, so callers test for 0
 * instead of catching.
 */
fun Context.getResourceId(defType: String, resName: String): Int {
    return runCatching {
        resources.getIdentifier(resName, defType, packageName)
    }.getOrDefault(0)
}

/**
 * Takes a nullable name, unlike the other getters, and returns null for null or blank input.
 */
fun Context.getStringResource(name: String?): String? {
    return if (name.isNullOrBlank())
        null
    else getResourceId("string", name).let { id ->
        if (id == 0) null else runCatching { getString(id) }.getOrNull()
    }
}

fun View.setBackgroundColorRes(resName: String) {
    if (resName.isBlank())
        return
    // The return inside let leaves the whole function because runCatching and let are inlined;
    // exceptions from the color lookup are swallowed, so the background stays as it was.
    runCatching {
        context.getResourceId("color", resName).let {
            if (it <= 0) return else setBackgroundColor(ContextColors.getColor(context, it))
        }
    }
}

fun View.setBackgroundDrawableRes(resName: String) {
    if (resName.isBlank())
        return
    runCatching {
        context.getResourceId("drawable", resName).let {
            if (it <= 0) return else setBackgroundResource(it)
        }
    }
}

fun EditText.setHintColorRes(resName: String) {
    if (resName.isBlank())
        return
    runCatching {
        context.getResourceId("color", resName).let {
            if (it <= 0) return else setHintTextColor(ContextColors.getColor(context, it))
        }
    }
}

fun ImageView.setColorFilterRes(resName: String) {
    if (resName.isBlank())
        return
    runCatching {
        context.getResourceId("color", resName).let {
            if (it <= 0) return else setColorFilter(ContextColors.getColor(context, it))
        }
    }
}

fun ImageView.setImageRes(resName: String) {
    if (resName.isBlank())
        return
    runCatching {
        context.getResourceId("drawable", resName).let {
            if (it <= 0) return else setImageResource(it)
        }
    }
}

fun TextView.setTextColorRes(resName: String) {
    if (resName.isBlank())
        return
    runCatching {
        context.getResourceId("color", resName).let {
            if (it <= 0) return else setTextColor(ContextColors.getColor(context, it))
        }
    }
}

fun TextView.setTextColorStateRes(resName: String) {
    if (resName.isBlank())
        return
    runCatching {
        context.getResourceId("color", resName).let {
            // Sets a ColorStateList instead of a single int, so a color selector resource keeps
            // its per-state colors.
            if (it <= 0) return else setTextColor(ContextColors.getColorStateList(context, it))
        }
    }
}
