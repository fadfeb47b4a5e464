package viewext

import android.content.Context
import android.view.View
import android.widget.TextView
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.coroutine.setBackgroundDrawableRes as setBackgroundByResName

// Resources by name and sizes for views laid out in code (the deposit receipt upload row).

/** The id of the resource of [defType] named [name]; 0 when there is none. */
fun Context.getResId(defType: String, name: String?): Int = ResourceUtils.getResourceId(this, defType, name)

/** Gives the view the drawable named [name] as its background. */
fun View.setBackgroundDrawableRes(name: String) = setBackgroundByResName(name)

/** Sets the width and height given in pixels; a null one stays as it is. */
fun View.setSize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** Gives the text the colour resource named [name]. */
fun TextView.setTextColorRes(name: String?) = ResourceUtils.setTextColorRes(this, name)
