package app.googleauth

import android.view.View
import app.coroutine.ViewLayoutUtils
import app.core.AppGlobals
import base.BaseFragment

// The short forms the Google Authenticator screens call (the skin style, sizes and margins by
// their first letters, a message to the user), handing on to the app's own helpers.

/** The skin style (the country theme), as AppGlobals.getSkinStyle(). */
internal val AppGlobals.skinStyle: String get() = getSkinStyle()

/** The view's width and height in pixels; null keeps the current one. */
internal fun View.setSize(w: Int? = null, h: Int? = null) = ViewLayoutUtils.setSize(this, w, h)

/** The view's left, top, right and bottom margins in pixels; null keeps the current one. */
internal fun View.setMargins(l: Int? = null, t: Int? = null, r: Int? = null, b: Int? = null) =
    ViewLayoutUtils.setMargins(this, l, t, r, b)

/** Shows [message] in the fragment's message dialog. */
internal fun BaseFragment.showMessage(message: String?) = showDialog(null, message, null)
