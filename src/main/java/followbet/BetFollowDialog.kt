/*
 * Shows a follow dialog for a bet shared in a chat message. The caller sets the message with
 * setChatMessage, and optionally a listener, before the dialog is shown. The message is held only
 * in a field, so both must be in place before onCreateDialog runs. onCreateDialog reads the bet id
 * and turn out of the message and hands them to followBetForm, which tells the listener when the
 * follow succeeds.
 */
package followbet

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.core.NavRoutes
import app.coroutine.fromJson
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.WebSocketChatGoodAndGiveInput

/** Follows a bet shared in the chat room: the shared bet (its id in the message) for its turn, with the user's stake. */
class BetFollowDialog : DialogFragment() {

    interface OnFollowListener {
        fun onFollowed()
    }

    private var chatMessage: ChatMessage? = null
    private var listener: OnFollowListener? = null

    fun setChatMessage(chatMessage: ChatMessage): BetFollowDialog {
        this.chatMessage = chatMessage
        return this
    }

    fun setOnFollowListener(listener: OnFollowListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val message = chatMessage
        // Blank content, or content that is not valid JSON for the shared-bet form, gives null
        // here, so the form sends a null project id.
        val shared = message?.content?.takeIf { it.isNotBlank() }
            ?.let { runCatching { fromJson(it, NavRoutes.getGson(), WebSocketChatGoodAndGiveInput::class.java) }.getOrNull() }
        val turn = message?.taldaTorContent?.turnNum
        // A missing nickname or turn shows as an empty part of the title.
        val title = getString(R.string.chat_follow_title, message?.nickName.orEmpty(), turn.orEmpty())
        // No minimum stake is passed, so the stake field starts empty.
        return followBetForm(requireContext(), title, shared?.betId?.toString(), turn, null) { listener?.onFollowed() }
    }
}
