package loading

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import app.dialog.AbstractInputLayout

/**
 * Ends the loading state of a screen: every loading indicator (the app's loading views) laid over
 * the activity's content is hidden. Safe to call when none is showing.
 */
object LoadingUtil {

    fun dismiss(context: Context?) {
        val activity = context.findActivity() ?: return
        activity.runOnUiThread {
            hideIn(activity.window?.decorView as? ViewGroup ?: return@runOnUiThread)
        }
    }

    private fun hideIn(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is AbstractInputLayout) {
                child.visibility = View.GONE
            } else if (child is ViewGroup) {
                hideIn(child)
            }
        }
    }

    private tailrec fun Context?.findActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}
