package util

import kotlin.math.floor

/** The amount rounded down to a whole number. */
fun Number.formatFloorValue(): Long = floor(toDouble()).toLong()
