package app.timing

/**
 * Whether the next timing red envelope is the first of the session; set back to true when the
 * user's session is cleared.
 */
object TimingFlagManager {

    var isFirstTiming: Boolean = true
        private set

    fun setFirstTiming(first: Boolean) {
        isFirstTiming = first
    }
}
