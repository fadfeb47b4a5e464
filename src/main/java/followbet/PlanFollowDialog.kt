/*
 * Keeps the data a caller passes through setChatMessage or setPlanData, both returning the dialog
 * so calls chain, and reads it in onCreateDialog, so the setters and the listener must be set
 * before the dialog is shown. For turn, title and id the plan and project win over the bare
 * message, and the form built by followBetForm calls the listener back.
 */
package followbet

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPlanPushCnOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.LotteryCnProject

/**
 * Follows a bet plan pushed into the chat room: a project of the plan (its numbers) for the
 * plan's turn, starting at the project's minimum stake; or, given only the message, the shared bet.
 */
class PlanFollowDialog : DialogFragment() {

    interface OnFollowListener {
        fun onFollowed()
    }

    private var chatMessage: ChatMessage? = null
    private var plan: ChatPlanPushCnOutput? = null
    private var project: LotteryCnProject? = null
    private var listener: OnFollowListener? = null

    fun setChatMessage(chatMessage: ChatMessage): PlanFollowDialog {
        this.chatMessage = chatMessage
        return this
    }

    fun setPlanData(chatMessage: ChatMessage, plan: ChatPlanPushCnOutput, project: LotteryCnProject): PlanFollowDialog {
        this.chatMessage = chatMessage
        this.plan = plan
        this.project = project
        return this
    }

    fun setOnFollowListener(listener: OnFollowListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val turn = plan?.turnNum ?: chatMessage?.taldaTorContent?.turnNum
        // With a plan the title holds the game name, the turn and the plan number; otherwise it
        // holds the sender's nickname and the turn.
        val title = plan?.let { getString(R.string.chat_follow_plan_title, it.gameName, it.turnNum, project?.planNumber.orEmpty()) }
            ?: getString(R.string.chat_follow_title, chatMessage?.nickName.orEmpty(), turn.orEmpty())
        // Without a project the message id as text stands as the project id, and the minimum stake
        // passed below is null.
        val projectId = project?.planNumber ?: chatMessage?.id?.toString()
        return followBetForm(requireContext(), title, projectId, turn, project?.minMoney) { listener?.onFollowed() }
    }
}
