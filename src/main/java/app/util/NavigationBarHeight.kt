package app.util

import android.app.Activity
import android.content.Context
import app.coroutine.getNavigationBarHeightDefault
import app.coroutine.getNavigationBarHeight as activityNavigationBarHeight

/** Height in pixels of the system navigation bar: the activity's own when this is one, else the platform's. */
fun Context.getNavigationBarHeight(): Int =
    if (this is Activity) activityNavigationBarHeight() else getNavigationBarHeightDefault()
