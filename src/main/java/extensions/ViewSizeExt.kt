package extensions

import android.content.Context
import android.view.View
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils

/** The id of the resource of [defType] named [resName] in [context]'s package, or 0. */
fun getResId(context: Context, defType: String, resName: String?): Int = ResourceUtils.getResourceId(context, defType, resName)

/** Sets the width and height (see ViewLayoutUtils.setSize). */
fun View.resize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** Sets the width and height given; the other stays as it is (see ViewLayoutUtils.setSize). */
fun View.setLayoutSize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** Sets the margins given; the others stay as they are (see ViewLayoutUtils.setMargins). */
fun View.setMargins(
    left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null,
    startMargin: Int? = null, endMargin: Int? = null, bottomMargin: Int? = null,
) = ViewLayoutUtils.setMargins(
    this, left = left, top = top, right = right, bottom = bottom,
    startMargin = startMargin, endMargin = endMargin, bottomMargin = bottomMargin,
)
