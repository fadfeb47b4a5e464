// Part of the stand-in for the app's platform server (see StubServer.kt): the red-envelope rain.
// No rain falls until one is scheduled (scheduleRain: its start and end; it is shown five minutes
// before it starts). The user timeline and /api/front/redenp/rain/info announce it, and
// /api/front/redenp/rain/snatch (in RoutesPromo) pays a grab between its start and end.
package server

import java.util.Collections
import java.util.WeakHashMap

object RoutesEvents {
    class Rain(val id: Long, val start: Long, val end: Long) {
        val display: Long get() = start - 300_000
    }

    private val rains: MutableMap<State, Rain> = Collections.synchronizedMap(WeakHashMap())

    /** A rain from [start] to [end] (epoch milliseconds); it replaces the one scheduled before. */
    fun scheduleRain(s: State, start: Long, end: Long) {
        rains[s] = Rain(start / 1000, start, end)
    }

    fun rain(s: State): Rain? = rains[s]

    /** The rain as TimelineOutput.RedEnpRainData / RedEnpRainInfoOutput give it; null when none is scheduled. */
    fun rainView(s: State): Map<String, Any?>? = rains[s]?.let {
        linkedMapOf("redenpId" to it.id, "redenpStartTime" to it.start, "redenpEndTime" to it.end, "redenpDisplayTime" to it.display,
            "name" to "Red envelope rain", "deviceLimit" to emptyList<String>(), "serverTime" to System.currentTimeMillis())
    }
}
