package display

/** Pixels per dp of the display (see [screenDensity]). */
fun getDensity(): Float = screenDensity()

/** Pixels per dp of the display, as the mission dialogs name it (see [screenDensity]). */
fun getScreenDensity(): Float = screenDensity()
