package app.coroutine

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

/**
 * Sizes, margins and paddings of views in pixels. A null argument keeps the view's current value;
 * margins need MarginLayoutParams (a view whose params have no margins is left alone). Each change
 * is applied with setLayoutParams, so the view is laid out again.
 */
object ViewLayoutUtils {

    // ---- sizes ----

    /** Width and height in pixels (or MATCH_PARENT / WRAP_CONTENT); null keeps the current one. */
    @JvmStatic
    fun setSize(view: View, width: Int? = null, height: Int? = null) {
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(
            width ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (width != null) lp.width = width
        if (height != null) lp.height = height
        view.layoutParams = lp
    }

    /** Four margins (left, top, right, bottom) given positionally under this name. */
    @JvmStatic
    fun setSize(view: View, left: Int, top: Int, right: Int, bottom: Int) =
        setMargins(view, left, top, right, bottom)

    @JvmStatic
    fun setHeight(view: View, height: Int) = setSize(view, height = height)

    @JvmStatic
    fun setWidth(view: View, width: Int) = setSize(view, width = width)

    @JvmStatic
    fun updateLayoutParams(view: View, width: Int? = null, height: Int? = null) = setSize(view, width, height)

    @JvmStatic
    fun setLayoutSize(view: View, width: Int? = null, height: Int? = null) = setSize(view, width, height)

    @JvmStatic
    fun updateSize(view: View, width: Int? = null, height: Int? = null) = setSize(view, width, height)

    @JvmStatic
    fun setConstraintSize(view: View, width: Int? = null, height: Int? = null) = setSize(view, width, height)

    @JvmStatic
    fun setDimension(view: View, width: Int? = null, height: Int? = null) = setSize(view, width, height)

    @JvmStatic
    fun b(view: View, width: Int? = null, height: Int? = null) = setSize(view, width, height)

    @JvmStatic
    fun c(view: View, width: Int? = null, height: Int? = null) = setSize(view, width, height)

    @JvmStatic
    fun resize(view: View, width: Int, height: Int) = setSize(view, width, height)

    @JvmStatic
    fun layoutSize(view: View, width: Int, height: Int) = setSize(view, width, height)

    @JvmStatic
    fun fixSize(view: View, width: Int, height: Int) = setSize(view, width, height)

    @JvmStatic
    fun layoutWidth(view: View, width: Int) = setSize(view, width = width)

    @JvmStatic
    fun setLayoutWidth(view: View, width: Int) = setSize(view, width = width)

    @JvmStatic
    fun setLayoutHeight(view: View, height: Int) = setSize(view, height = height)

    @JvmStatic
    fun applySize(view: View, height: Int) = setSize(view, height = height)

    /** Minimum width and height in pixels. */
    @JvmStatic
    fun setMinSize(view: View, minWidth: Int, minHeight: Int) {
        view.minimumWidth = minWidth
        view.minimumHeight = minHeight
    }

    // ---- margins ----

    /**
     * Margins in pixels. Positionally: left, top, right, bottom. The named spellings
     * (topMargin, marginTop, ...) are the same sides; start and end are the relative sides.
     */
    @JvmStatic
    fun setMargins(
        view: View,
        left: Int? = null,
        top: Int? = null,
        right: Int? = null,
        bottom: Int? = null,
        start: Int? = null,
        end: Int? = null,
        startMargin: Int? = null,
        topMargin: Int? = null,
        endMargin: Int? = null,
        bottomMargin: Int? = null,
        marginLeft: Int? = null,
        marginTop: Int? = null,
        marginRight: Int? = null,
        marginBottom: Int? = null,
        marginStart: Int? = null,
        marginEnd: Int? = null,
    ) {
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        (left ?: marginLeft)?.let { lp.leftMargin = it }
        (top ?: topMargin ?: marginTop)?.let { lp.topMargin = it }
        (right ?: marginRight)?.let { lp.rightMargin = it }
        (bottom ?: bottomMargin ?: marginBottom)?.let { lp.bottomMargin = it }
        (start ?: startMargin ?: marginStart)?.let { lp.marginStart = it }
        (end ?: endMargin ?: marginEnd)?.let { lp.marginEnd = it }
        view.layoutParams = lp
    }

    @JvmStatic
    fun updateMargins(
        view: View,
        left: Int? = null,
        top: Int? = null,
        right: Int? = null,
        bottom: Int? = null,
        start: Int? = null,
        end: Int? = null,
    ) = setMargins(view, left, top, right, bottom, start = start, end = end)

    @JvmStatic
    fun setMargin(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
        setMargins(view, left, top, right, bottom)

    @JvmStatic
    fun margin(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
        setMargins(view, left, top, right, bottom)

    @JvmStatic
    fun f(
        view: View,
        marginLeft: Int? = null,
        marginTop: Int? = null,
        marginRight: Int? = null,
        marginBottom: Int? = null,
    ) = setMargins(view, marginLeft, marginTop, marginRight, marginBottom)

    @JvmStatic
    fun applyLayout(
        view: View,
        marginStart: Int? = null,
        marginTop: Int? = null,
        marginEnd: Int? = null,
        marginBottom: Int? = null,
    ) = setMargins(view, top = marginTop, bottom = marginBottom, start = marginStart, end = marginEnd)

    // ---- paddings ----

    /** Paddings in pixels (left, top, right, bottom); null keeps the current one. */
    @JvmStatic
    fun setPadding(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
        view.setPadding(
            left ?: view.paddingLeft,
            top ?: view.paddingTop,
            right ?: view.paddingRight,
            bottom ?: view.paddingBottom
        )
    }

    @JvmStatic
    fun setViewPadding(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
        setPadding(view, left, top, right, bottom)

    @JvmStatic
    fun setSpacing(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
        setPadding(view, left, top, right, bottom)

    @JvmStatic
    fun applyPadding(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
        setPadding(view, left, top, right, bottom)

    /**
     * Keeps a bottom-anchored view clear of the system navigation bar: [lastVersionCode] is the
     * bar's height as NavRoutes holds it (null while unknown, which leaves the padding as it is).
     */
    @JvmStatic
    fun updateLayout(view: View, lastVersionCode: Int?) = setPadding(view, bottom = lastVersionCode)

    // ---- lifecycle and animation ----

    /** The coroutine scope of the lifecycle owner the view is attached under, or null. */
    @JvmStatic
    fun findLifecycleScope(view: View): LifecycleCoroutineScope? =
        ViewTreeLifecycleOwner.get(view)?.lifecycleScope

    @JvmStatic
    fun lifecycleScopeOf(view: View): LifecycleCoroutineScope? = findLifecycleScope(view)

    /** A short fade-in of a page container after a jump, so the change of page is seen. */
    @JvmStatic
    fun animatePager(view: View) {
        view.animate().cancel()
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(300L).start()
    }
}
