package math

import kotlin.math.roundToInt as roundedToInt

/** The nearest whole number (halves away from zero), as kotlin.math rounds. */
fun Float.roundToInt(): Int = roundedToInt()

fun Double.roundToInt(): Int = roundedToInt()
