package app.coroutine

import android.content.Context
import android.view.View

// Sizes in pixels and resource lookups by name, in the forms the popup notices' dialog
// (app.notice.NoticeDialog) calls them.

/** Width and/or height in pixels, each only when given. */
fun View.setSizeOptional(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** The id of the app's resource [resName] of [defType] ("color", "drawable", ...); 0 when there is none. */
fun getResourceId(context: Context, defType: String, resName: String): Int = context.getResourceId(defType, resName)
