package chatcheck

import android.os.SystemClock
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput

/**
 * The chat room's checks before its menu and picture actions: who may use them, and taps that
 * come too fast after the last one.
 */
class Throttler(private val intervalMillis: Long = 500L) {
    private var lastTap = 0L

    /** Hands on whether the user's chat role may send pictures (isSendImg "1"). */
    fun checkImagePermission(result: (Boolean) -> Unit) {
        result(ChatManager.chatConfigOutput?.role?.isSendImg == "1")
    }

    /**
     * The room menu: [onNotMember] for a guest or a user without a chat token, [onMuted] while
     * the user may not speak, [onTooFast] for a tap within the interval of the last one, else
     * [onAllowed].
     */
    fun checkMenuPermission(
        config: ChatConfigOutput?,
        onNotMember: () -> Unit,
        onMuted: () -> Unit,
        onTooFast: () -> Unit,
        onAllowed: () -> Unit,
    ) {
        val now = SystemClock.elapsedRealtime()
        when {
            LoginManager.isGuestLogin || config?.token.isNullOrEmpty() -> onNotMember()
            config?.chatSpeak != true -> onMuted()
            now - lastTap < intervalMillis -> onTooFast()
            else -> {
                lastTap = now
                onAllowed()
            }
        }
    }
}
