package app.returnevent

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput

/**
 * The return event the last timeline poll reported, and the two flags that gate its floating
 * amount dialog: one for a dialog waiting to be shown, one for the screen being ready for it.
 */
object FloatFlags {

    /** Set from every timeline poll, null when the poll carries no return event. */
    @JvmStatic
    var returnEventActivity: TimelineOutput.ReturnEventActivityEvent? = null

    val returnEvent: TimelineOutput.ReturnEventActivityEvent?
        get() = returnEventActivity

    private var pendingFloat = false
    private var floatReady = false

    @JvmStatic
    fun getEvent(): TimelineOutput.ReturnEventActivityEvent? = returnEventActivity

    @JvmStatic
    fun isPendingFloat(): Boolean = pendingFloat

    @JvmStatic
    fun setPendingFloat(pending: Boolean) {
        pendingFloat = pending
    }

    @JvmStatic
    fun isFloatReady(): Boolean = floatReady

    @JvmStatic
    fun setFloatReady(ready: Boolean) {
        floatReady = ready
    }
}
