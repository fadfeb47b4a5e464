package login

/**
 * A page part that shows the login and register bubbles of a logged-out user. Its host asks it to
 * refresh them when the login state may have changed (HomeFragment on each page event).
 */
interface LoginBubbleFragment {
    /** Shows or hides the bubbles and the logged-in block for the current login state. */
    fun updateLoginBubbles()
}
