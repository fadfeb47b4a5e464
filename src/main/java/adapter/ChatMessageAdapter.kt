package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.chat.group.BetActionCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatPrivateUIEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.ChatMessageType
import org.sytavik.wbpalmstar.uex11818.databinding.ItemChatMsgBinding

/**
 * The chat room's messages. The list is the room's history in arrival order (ChatService appends
 * new messages at its end); the newest shows at position 0, which a reversed list puts at the
 * bottom, so new messages are inserts at 0. A red packet offers to open it, a shared bet to like
 * and follow it; tapping a sender's name mentions them, a long press on it opens a private chat
 * with them.
 */
class ChatMessageAdapter(private val activity: FragmentActivity) : RecyclerView.Adapter<ChatMessageAdapter.Holder>() {

    class Holder(val binding: ItemChatMsgBinding) : RecyclerView.ViewHolder(binding.root)

    private var messages: List<ChatMessage> = emptyList()
    private var config: ChatConfigOutput? = null
    private var callback: BetActionCallback? = null
    private var countdownJob: Job? = null

    fun setCallback(callback: BetActionCallback) {
        this.callback = callback
    }

    fun setData(list: List<ChatMessage>?, config: ChatConfigOutput?) {
        messages = list ?: emptyList()
        this.config = config
        notifyDataSetChanged()
    }

    /** Each tick redraws the red packets, whose state runs out with time. */
    fun setCountdownFlow(flow: Flow<Any>) {
        countdownJob?.cancel()
        countdownJob = activity.lifecycleScope.launch {
            flow.collect {
                for (position in 0 until itemCount) {
                    if (message(position).packet != null) notifyItemChanged(position, TICK)
                }
            }
        }
    }

    fun release() {
        countdownJob?.cancel()
        countdownJob = null
    }

    private fun message(position: Int): ChatMessage = messages[messages.size - 1 - position]

    override fun getItemCount(): Int = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemChatMsgBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = message(position)
        val b = holder.binding
        val fromUser = message.chatUserId != null || !message.fk.isNullOrEmpty()
        b.tvName.visibility = if (fromUser) View.VISIBLE else View.GONE
        b.tvName.text = message.nickName.orEmpty()
        b.tvName.setOnClickListener { message.nickName?.let { callback?.onNameClick(it) } }
        b.tvName.setOnLongClickListener { openPrivateChat(message) }
        b.tvContent.text = message.content.orEmpty()

        val packet = message.packet != null || message.chatType == ChatMessageType.RED_PACKET_SYSTEM.type
        b.btnPacket.visibility = if (packet) View.VISIBLE else View.GONE
        b.btnPacket.setOnClickListener { callback?.onRedPacketClick(message) }

        val bet = message.chatType == ChatMessageType.BET_RECORD.type
        b.btnGood.visibility = if (bet) View.VISIBLE else View.GONE
        b.btnGood.text = activity.getString(R.string.chat_msg_like, message.likeCount ?: 0)
        b.btnGood.setOnClickListener { callback?.onLike(message, b.btnGood) }
        b.btnBetFollow.visibility = if (bet) View.VISIBLE else View.GONE
        b.btnBetFollow.isEnabled = !message.isFollowed && config?.token != null
        b.btnBetFollow.setOnClickListener { callback?.onFollow(message, b.btnBetFollow) }
    }

    /** A long press on another member's name asks the room to open a private chat with them. */
    private fun openPrivateChat(message: ChatMessage): Boolean {
        val peer = message.chatUserId ?: return false
        if (peer == config?.chatUserId) return false
        EventBus.getDefault().post(ChatPrivateUIEvent(ChatPrivateUIEvent.Type.OPEN_PRIVATE_CHAT_ROOM).apply {
            chatUserId = peer
            nickName = message.nickName
        })
        return true
    }

    companion object {
        private const val TICK = "tick"
    }
}
