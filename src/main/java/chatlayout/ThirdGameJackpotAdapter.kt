package chatlayout

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput

/** Decides from the chat configuration whether the chat screen shows its group-chat entry. */
class ThirdGameJackpotAdapter {
    /** onShow when the user holds a chat token (a signed-in chat user), onHide otherwise. */
    fun applyConfig(config: ChatConfigOutput?, onShow: () -> Unit, onHide: () -> Unit) {
        if (!config?.token.isNullOrEmpty()) onShow() else onHide()
    }
}
