package app.chat.group

import android.widget.Button
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPlanPushCnOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.LotteryCnProject

/**
 * What a chat message's buttons ask of the room: tip or like the sharer of a bet, open a red
 * packet, follow a shared bet, plan or project, or mention the sender by name. The button passed
 * along is the one tapped, so the room can disable it once done.
 */
interface BetActionCallback {
    fun onReward(chatMessage: ChatMessage, btnBetFollow: Button)
    fun onLike(chatMessage: ChatMessage, btnGood: Button)
    fun onRedPacketClick(chatMessage: ChatMessage)
    fun onFollow(chatMessage: ChatMessage, btnBetFollow: Button)
    fun onPlanFollow(chatMessage: ChatMessage, btnBetFollow: Button, chatPlanPushCnOutput: ChatPlanPushCnOutput, lotteryCnProject: LotteryCnProject)
    fun onNameClick(name: String)
    fun onProjectFollow(chatMessage: ChatMessage, btnBetFollow: Button, projectId: String)
}
