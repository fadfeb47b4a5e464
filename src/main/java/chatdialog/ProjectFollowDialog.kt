package chatdialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import followbet.followBetForm
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage

/** Follows a project (bet plan) named in a chat message, for the message's turn, with the user's stake. */
class ProjectFollowDialog : DialogFragment() {

    /** Told when the project is followed; a listener may leave it as it is. */
    interface OnFollowListener {
        fun onFollowed() {}
    }

    private var chatMessage: ChatMessage? = null
    private var projectId: String? = null
    private var listener: OnFollowListener? = null

    fun setProject(chatMessage: ChatMessage, projectId: String): ProjectFollowDialog {
        this.chatMessage = chatMessage
        this.projectId = projectId
        return this
    }

    fun setOnFollowListener(listener: OnFollowListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val turn = chatMessage?.taldaTorContent?.turnNum
        val title = getString(R.string.chat_follow_title, chatMessage?.nickName.orEmpty(), turn.orEmpty())
        return followBetForm(requireContext(), title, projectId, turn, null) { listener?.onFollowed() }
    }
}
