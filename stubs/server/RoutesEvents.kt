// Part of the stand-in for the app's platform server (see StubServer.kt): the red-envelope rain.
// No rain falls until one is scheduled (scheduleRain: its start and end; it is shown five minutes
// before it starts). The user timeline and /api/front/redenp/rain/info announce it, and
// /api/front/redenp/rain/snatch (in RoutesPromo) pays a grab between its start and end. The
// timeline also hands the user his timing red envelope: today's scheduled red envelope of
// RoutesPromo (1% of the day's deposits), while it is not collected. The red envelope's dialog
// waits for its treasure sprite sheet: treasureArt is one frame of one solid colour.
package server

import java.util.Collections
import java.util.WeakHashMap
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

object RoutesEvents {
    class Rain(val id: Long, val start: Long, val end: Long) {
        val display: Long get() = start - 300_000
    }

    private val rains: MutableMap<State, Rain> = Collections.synchronizedMap(WeakHashMap())

    /** A rain from [start] to [end] (epoch milliseconds; a past start: already falling); it replaces the one scheduled before. */
    fun scheduleRain(s: State, start: Long, end: Long) {
        rains[s] = Rain(start / 1000, start, end)
    }

    fun rain(s: State): Rain? = rains[s]

    /** One 290 x 377 frame (TimingRedEnpDialog's treasure size) of one solid colour, as a PNG. */
    private val treasurePng: ByteArray by lazy {
        val image = java.awt.image.BufferedImage(290, 377, java.awt.image.BufferedImage.TYPE_INT_ARGB)
        image.createGraphics().apply { color = java.awt.Color(0xF9, 0xA8, 0x25); fillRect(0, 0, 290, 377); dispose() }
        java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }

    fun treasureArt(): Reply = Reply(200, null, MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(treasurePng)))

    /** The rain as TimelineOutput.RedEnpRainData / RedEnpRainInfoOutput give it; null when none is scheduled. */
    fun rainView(s: State): Map<String, Any?>? = rains[s]?.let {
        linkedMapOf("redenpId" to it.id, "redenpStartTime" to it.start, "redenpEndTime" to it.end, "redenpDisplayTime" to it.display,
            "name" to "Red envelope rain", "deviceLimit" to emptyList<String>(), "serverTime" to System.currentTimeMillis())
    }

    /** TimelineOutput.ActivityEventVO: the user's scheduled red envelope of today, while it waits to be collected. */
    fun timingEvents(s: State, u: Account?): List<Map<String, Any?>> {
        if (u == null) return emptyList()
        val today = RoutesPromo.date(System.currentTimeMillis())
        val dep = s.billsOf(u).filter { it.type == State.BILL_DEPOSIT && RoutesPromo.date(it.time) == today }.sumOf { it.amount }
        if (dep <= 0 || s.extra.rescueTaken[u.userId]?.contains("red:$today") == true) return emptyList()
        return listOf(linkedMapOf("activityType" to "1", "name" to "Timing red envelope", "reward" to (Math.round(dep) / 100.0).toString(), "isCollected" to "0"))
    }
}
