package display

/** The display's measures as the custom views read them. */
object DisplayUtils {

    /** Pixels per dp of the display, e.g. 3.0 on a 480 dpi screen. */
    fun getDensity(): Float = screenDensity()
}
