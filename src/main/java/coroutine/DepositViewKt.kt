package coroutine

import android.content.Context
import android.view.View
import android.widget.TextView
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils

// The view helpers of the deposit forms' custom views, as they import them from this package.

/** Margins in pixels; start and end are the relative sides; null keeps a side as it is. */
fun View.setMargins(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) =
    ViewLayoutUtils.setMargins(this, null, top, null, bottom, start = start, end = end)

/** The skin colour of that name as the text colour (nothing changes when the skin lacks it). */
fun TextView.setTextColorRes(colorResName: String?) = ResourceUtils.setTextColorRes(this, colorResName)

/** The id of the resource of that type and name, 0 when there is none. */
fun Context.getResourceId(defType: String, resName: String?): Int = ResourceUtils.getResourceId(this, defType, resName)
