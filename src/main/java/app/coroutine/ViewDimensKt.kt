package app.coroutine

import android.view.View

/** Sets the width and height (see ViewLayoutUtils.setSize). */
fun View.dimens(width: Int, height: Int) = ViewLayoutUtils.setSize(this, width, height)

/** Sets the width and height; kept fixed whatever the content (see ViewLayoutUtils.setSize). */
fun View.setFixedSize(width: Int, height: Int) = ViewLayoutUtils.setSize(this, width, height)

/** The least width and/or height the view takes (View.minimumWidth/minimumHeight); the other stays as it is. */
fun View.minHeight(width: Int? = null, height: Int? = null) {
    width?.let { minimumWidth = it }
    height?.let { minimumHeight = it }
}
