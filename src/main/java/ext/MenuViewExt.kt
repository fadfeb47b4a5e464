package ext

import android.app.Activity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import app.coroutine.launchCollect as collectInLifecycle
import app.coroutine.setBackgroundDrawableRes as setBackgroundByResName

/** Pads the view's top by [statusBarHeight], so a spacer takes the status bar's height. */
fun View.applyStatusBarPadding(statusBarHeight: Int) {
    setPadding(paddingLeft, statusBarHeight, paddingRight, paddingBottom)
}

/** Height in pixels of the status bar of [activity]'s window. */
fun getStatusBarHeight(activity: Activity?): Int = app.coroutine.getStatusBarHeight(activity)

/** Collects in the owner's lifecycle scope; each value goes to [onResult]. */
fun <T> Flow<T>.launchCollect(owner: LifecycleOwner, onResult: suspend (T) -> Unit): Job =
    collectInLifecycle(owner, onResult)

/** Sets the drawable named [resName] as the background; a name with no drawable changes nothing. */
fun View.setBackgroundDrawableRes(resName: String) = setBackgroundByResName(resName)
