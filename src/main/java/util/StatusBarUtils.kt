package util

import android.app.Activity

/** The status bar's measures as screens that draw under it read them. */
object StatusBarUtils {

    /** Height in pixels of the status bar of [activity]'s window. */
    fun getStatusBarHeight(activity: Activity?): Int = app.coroutine.getStatusBarHeight(activity)
}

/** Height in pixels of the status bar of [activity]'s window. */
fun statusBarHeightOf(activity: Activity?): Int = app.coroutine.getStatusBarHeight(activity)
