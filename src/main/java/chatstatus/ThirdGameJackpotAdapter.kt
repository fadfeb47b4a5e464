package chatstatus

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateRoom

/** Picks the private chat's status pill and connection label from the room and the chat configuration. */
class ThirdGameJackpotAdapter {
    /** onBlocked for a muted room (isMute 1), onOnline while the other user is on line (online 1), else onOffline. */
    fun updateStatus(room: ChatPrivateRoom.Room?, onOffline: () -> Unit, onOnline: () -> Unit, onBlocked: () -> Unit) {
        when {
            room?.isMute == 1 -> onBlocked()
            room?.online == 1 -> onOnline()
            else -> onOffline()
        }
    }

    /** onConnected when the configuration holds the chat token and the chat server's address, else onDisconnected. */
    fun bindStatus(config: ChatConfigOutput?, onConnected: () -> Unit, onDisconnected: () -> Unit) {
        if (!config?.token.isNullOrEmpty() && !config?.api.isNullOrEmpty()) onConnected() else onDisconnected()
    }
}
