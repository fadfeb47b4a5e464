package util

/** The text as a Long, 0 for null, empty or non-integer text (app.util's parseLongSafe). */
fun String?.parseLongSafe(): Long = app.util.parseLongSafe(this)
