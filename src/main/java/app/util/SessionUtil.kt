package app.util

import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager

/**
 * The session after a login: the new token replaces the old session, so a kick-out message left
 * from the old one no longer applies.
 */
object SessionUtil {

    /** A login opened a new session. */
    fun refresh() = clear()

    /** Drops what the previous session left (its pending kick-out message). */
    fun clear() {
        LoginManager.saveKickedOutMessage(null)
    }
}
