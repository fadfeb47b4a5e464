package display

/** Pixels per dp of the display (see [screenDensity]). */
fun getDensity(): Float = screenDensity()
