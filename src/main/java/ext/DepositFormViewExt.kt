package ext

import android.content.Context
import android.view.View
import android.widget.TextView
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.coroutine.setBackgroundColorByName
import app.coroutine.setTextColorByName

// Colours by name and sizes for views laid out in code (the deposit transfer form).

/** Gives [view] the text colour resource named [name]. */
fun applyTextColorAttr(view: TextView, name: String?) = view.setTextColorByName(name)

/** Gives [view] the colour resource named [name] as its background. */
fun applyBackgroundAttr(view: View, name: String?) = view.setBackgroundColorByName(name)

/** The colour resource named [name]; null when there is none. */
fun resolveAttrColor(context: Context, name: String?): Int? = ResourceUtils.getColorResource(context, name)

/** Sets the view's height in pixels. */
fun View.setHeight(height: Int) = ViewLayoutUtils.setSize(this, height = height)

/** Sets the given margins in pixels, keeping the others. */
fun View.updateMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    setMargins(left = left, top = top, right = right, bottom = bottom)
