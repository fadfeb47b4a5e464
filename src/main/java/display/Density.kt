package display

/** Pixels per dp of the display (see [screenDensity]). */
fun density(): Float = screenDensity()
