package app.util

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import android.view.View
import java.net.URLEncoder

/**
 * The click hook every click listener calls first: it records which view was tapped and when
 * (the last [MAX_EVENTS] taps are kept and logged). Also small helpers for the query string,
 * sharing a link and reading the clipboard.
 */
object ClickTracker {

    private const val TAG = "ClickTracker"
    private const val MAX_EVENTS = 50

    /** One recorded tap: the view's id name (or class name when it has no id) and the uptime. */
    data class ClickEvent(val viewName: String, val uptimeMillis: Long)

    private val events = ArrayDeque<ClickEvent>()

    /** The recorded taps, oldest first. */
    @JvmStatic
    val recentClicks: List<ClickEvent>
        get() = synchronized(events) { events.toList() }

    @JvmStatic
    fun track(view: View?) {
        if (view == null) return
        val event = ClickEvent(nameOf(view), SystemClock.uptimeMillis())
        synchronized(events) {
            if (events.size == MAX_EVENTS) events.removeFirst()
            events.addLast(event)
        }
        Log.d(TAG, "click ${event.viewName}")
    }

    @JvmStatic fun trackClick(view: View?) = track(view)
    @JvmStatic fun click(view: View?) = track(view)
    @JvmStatic fun onClick(view: View?) = track(view)
    @JvmStatic fun check(view: View?) = track(view)
    @JvmStatic fun record(view: View?) = track(view)
    @JvmStatic fun guard(view: View?) = track(view)
    @JvmStatic fun trackUI(view: View?) = track(view)
    @JvmStatic fun lock(view: View?) = track(view)
    @JvmStatic fun recordClick(view: View?) = track(view)
    @JvmStatic fun isFastClick(view: View?) = track(view)
    @JvmStatic fun trackViewClick(view: View?) = track(view)

    private fun nameOf(view: View): String =
        if (view.id != View.NO_ID) {
            runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.id.toString())
        } else view.javaClass.simpleName

    /** "key=value&key2=value2" with both sides URL-encoded (UTF-8), in the map's order. */
    @JvmStatic
    fun toQueryString(params: Map<String, String?>): String =
        params.entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value.orEmpty(), "UTF-8")
        }

    /** Opens the system share sheet with [text] as plain text. */
    @JvmStatic
    fun shareLink(context: Context, text: String) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The text of the clipboard's first item, or "" when the clipboard holds no text. */
    @JvmStatic
    fun getClipboardText(context: Context): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return ""
        val clip = clipboard.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        return clip.getItemAt(0).coerceToText(context)?.toString().orEmpty()
    }
}
