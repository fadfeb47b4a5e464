package app.coroutine

import android.view.View
import android.view.ViewGroup

// The names the jackpot views (app/jackpot, app/jackpot2, app/jackpot3, home/jackpot) use for the
// helpers beside them.

/** A maker's firm code without its location suffix, as stripSuffix gives it. */
fun String?.removeLocationSuffix(): String = stripSuffix(this)

/** A maker's firm code as the jackpot's pictures are named: without its location suffix. */
fun String?.normalizeFirmCode(): String = stripSuffix(this)

object TextLayoutUtils {
    fun stripSuffix(text: String?): String = app.coroutine.stripSuffix(text)
}

fun View.controlSize(width: Int, height: Int) = ViewLayoutUtils.setSize(this, width, height)

fun View.controlWidth(width: Int) = ViewLayoutUtils.setWidth(this, width)

/** Gives a view made in code its size. */
fun View.layoutParams(width: Int, height: Int) {
    layoutParams = ViewGroup.LayoutParams(width, height)
}
