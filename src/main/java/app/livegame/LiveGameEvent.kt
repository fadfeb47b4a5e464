package app.livegame

/** What the live game's panels ask of the screen around them. */
sealed class LiveGameEvent {
    /**
     * A panel opened (isReset: the page goes back to its top and stops scrolling under it) or
     * closed (the page scrolls again).
     */
    data class ScrollEvent(val isReset: Boolean) : LiveGameEvent()
}
