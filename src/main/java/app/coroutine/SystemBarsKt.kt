/*
 * Measures screen and system-bar sizes in pixels and sets up edge-to-edge layout. On API 30 and
 * later, sizes come from WindowMetrics and their insets. Below that, or when the insets give
 * nothing usable, they come from real display metrics or from the framework's status_bar_height
 * and navigation_bar_height dimensions. If those dimensions are missing, 24dp and 48dp defaults
 * apply. applyEdgeToEdge toggles decor fitting and installs InsetsMarginListener on the content
 * view, waiting for attachment first if needed.
 */
package app.coroutine

import android.app.Activity
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import androidx.fragment.app.Fragment
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat

/**
 * Read from system resources once, when this file's class loads, so later configuration changes
 * are not reflected.
 */
val density = Resources.getSystem().displayMetrics.density
val densityDpi = Resources.getSystem().configuration.densityDpi

@Suppress("DEPRECATION")
fun getStatusBarHeight(activity: Activity?): Int {
    if (Build.VERSION.SDK_INT >= 30) {
        val h = activity?.windowManager?.currentWindowMetrics
            ?.windowInsets?.getInsets(WindowInsets.Type.statusBars())
            ?.top
        // A missing or zero top inset, as with a null activity, falls back to the resource lookup.
        if (h != null && h > 0) return h
    }
    return getStatusBarHeightFallback(activity)
}

/**
 * Throws if the fragment is not attached to an activity, because of the !! on activity.
 */
@Suppress("DEPRECATION")
fun Fragment.getFragmentScreenWidth(): Int = activity!!.getScreenWidth()

fun Activity?.getNavigationBarHeight(): Int {
    // Prefer WindowMetrics insets (30+)
    if (Build.VERSION.SDK_INT >= 30) {
        val h = this?.windowManager?.currentWindowMetrics
            ?.windowInsets?.getInsets(WindowInsets.Type.navigationBars())
            ?.bottom
        // Unlike the status bar, a zero inset is accepted here, so a window with no navigation bar
        // inset returns 0 instead of the default.
        if (h != null && h >= 0) return h
    }
    return getNavigationBarHeightDefault()
}

/**
 * Screen height minus the status and navigation bars. Example: a real height of 2400px with an
 * 80px status bar and a 130px navigation bar gives 2190.
 */
fun Activity.getAvailableHeight(): Int {
    var height: Int = 0
    if (Build.VERSION.SDK_INT < 30) {
        val dm = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(dm)
        height = dm.heightPixels - getStatusBarHeight(this) - getNavigationBarHeight()
    } else {
        val wm = windowManager.currentWindowMetrics
        val insets = wm.windowInsets
            .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
        // getInsetsIgnoringVisibility counts the bars even while they are hidden.
        height = wm.bounds.height() - insets.top - insets.bottom
    }
    return height
}

fun getNavigationBarHeightDefault(): Int {
    var height = 0
    val identifier =
        Resources.getSystem().getIdentifier(
            "navigation_bar_height",
            "dimen",
            "android"
        )

    // getIdentifier returns 0 when the dimension is not found, hence the 48dp default; at density
    // 2.75 that default is 132px.
    if (identifier > 0) {
        height = Resources.getSystem().getDimensionPixelSize(identifier)
    } else {
        val fallback = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            48f,
            Resources.getSystem().displayMetrics
        ).toInt()
        height = fallback
    }
    return height
}

@Suppress("DEPRECATION")
fun getStatusBarHeightFallback(activity: Activity?): Int {
    // Default fallbacks for devices/versions that don't return insets when requested
    // Use resource identifier when available; otherwise a default of 24dp.
    val res = activity?.resources
    val id = res?.getIdentifier("status_bar_height", "dimen", "android") ?: 0
    // The activity's own resources are used here, so a null activity goes straight to 24dp
    // converted with system display metrics, for example 72px at density 3.
    return if (res != null && id > 0) {
        res.getDimensionPixelSize(id)
    } else {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            Resources.getSystem().displayMetrics
        ).toInt()
    }
}


/**
 * Full display width including any bars: real metrics below API 30, window bounds from API 30.
 */
fun Activity.getScreenWidth(): Int {
    var width = 0
    if (Build.VERSION.SDK_INT < 30) {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(dm)
        width =  dm.widthPixels
    } else {
        val wm = windowManager.currentWindowMetrics
        width = wm.bounds.width()
    }

    return width
}

/**
 * Configure edge-to-edge behavior.
 *
 * drawBehindBars = false  -> classic behavior (content fitted to screen, not drawing behind bars)
 * drawBehindBars = true   -> enable edge-to-edge (content may draw behind system bars)
 */
@Suppress("DEPRECATION")
fun Activity.applyEdgeToEdge(
    drawBehindBars: Boolean,
    zeroTopMargin: Boolean = true,
    keepBottomMargin: Boolean = false,
) {
    // Toggle edge-to-edge (true => allow drawing behind bars)
    WindowCompat.setDecorFitsSystemWindows(window, !drawBehindBars)
    // Apply on content root ID
    val content = window.decorView.findViewById<View>(android.R.id.content)
    // If the content is already attached, apply immediately
    if (content.isAttachedToWindow) {
        // Setting the listener replaces any earlier insets listener on the content view.
        ViewCompat.setOnApplyWindowInsetsListener(content, InsetsMarginListener(
            zeroTopMargin,
            keepBottomMargin,
        ))
    } else {
        // Otherwise wait for view attach
        content.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Removing itself first makes this a one-shot, so later reattachments do not
                // install the listener again.
                content.removeOnAttachStateChangeListener(this)
                ViewCompat.setOnApplyWindowInsetsListener(v, InsetsMarginListener(
                    zeroTopMargin,
                    keepBottomMargin,
                ))
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
}
