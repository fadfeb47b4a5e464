/*
 * A private-chat fragment that builds its list, input field and send button in code and talks to
 * the chat service only through EventBus. setup stores the chat user and room, so it has to run
 * before onStart, or the opening query carries -1. onStart registers and posts a
 * TO_PRIVATE_MESSAGE query, onEvent takes the replies on the main thread, and sendMessage posts
 * SEND_MSG with the known room code. The lines list backs the adapter, so onEvent and show change
 * what the list view shows by editing it and then notifying the adapter.
 */
package chatpanel

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatPrivateSendMsgInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatPrivateStartMsgInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateRoom
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatPrivateQueryEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatPrivateReceiveEvent

/**
 * The private chat panel of ChatPrivateMessageActivity: opens the room with the chat user (ChatService
 * answers with the room's messages), shows its messages as they come, and sends what is typed.
 * The input row is its panel; a press elsewhere on it while the field has the focus closes it.
 */
class MyMessageViewModel : Fragment() {

    /**
     * Stays -1 until setup runs; the opening query sends it and UPDATE_ROOM events are matched
     * against it.
     */
    private var chatUserId: Long = -1L
    private var room: ChatPrivateRoom.Room? = null
    /**
     * Held apart from room because setup, message pages and room updates can each supply it;
     * sendMessage sends nothing while it is null.
     */
    private var roomCode: String? = null
    /**
     * The adapter's backing list: clear and add here, then notifyDataSetChanged, is how the list
     * view refreshes.
     */
    private val lines = mutableListOf<String>()
    private var adapter: ArrayAdapter<String>? = null
    private var input: EditText? = null
    private var root: View? = null

    fun setup(chatUserId: Long, signData: ChatSignData?, config: ChatConfigOutput?, room: ChatPrivateRoom.Room?) {
        this.chatUserId = chatUserId
        this.room = room
        roomCode = room?.roomCode
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Built over lines itself, so no separate copy has to be kept in step.
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, lines)
        val list = ListView(context).apply { adapter = this@MyMessageViewModel.adapter; id = R.id.privateMessageList }
        val field = EditText(context).apply { setHint(R.string.chat_action_hint); id = R.id.privateMessageInput }
        input = field
        val send = Button(context).apply { setText(R.string.chat_action_send); id = R.id.privateMessageSend }
        send.setOnClickListener { sendMessage() }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Height 0 with weight 1 gives the list whatever height the input row leaves.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(LinearLayout(context).apply {
                addView(field, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(send)
            })
        }.also { root = it }
    }

    override fun onStart() {
        super.onStart()
        // Registering before the query is posted lets onEvent receive the reply to it.
        EventBus.getDefault().register(this)
        // Posted on every start, so coming back to the screen reloads the room, and the
        // MESSAGE_LIST reply replaces the lines.
        EventBus.getDefault().post(ChatPrivateQueryEvent(ChatPrivateQueryEvent.Type.TO_PRIVATE_MESSAGE).apply {
            chatPrivateStartMsgInput = ChatPrivateStartMsgInput().apply {
                chatUserId = this@MyMessageViewModel.chatUserId
                isMute = room?.isMute
            }
        })
    }

    override fun onStop() {
        // Pairs with the register in onStart, so each start registers the fragment exactly once.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    private fun sendMessage() {
        // Trimmed first: a blank or space-only entry, or one typed before a room code is known, is
        // not sent and stays in the field.
        val text = input?.text?.toString()?.trim().orEmpty()
        val code = roomCode ?: return
        if (text.isEmpty()) return
        EventBus.getDefault().post(ChatPrivateQueryEvent(ChatPrivateQueryEvent.Type.SEND_MSG).apply {
            roomCode = code
            chatPrivateSendMsgInput = ChatPrivateSendMsgInput().apply { content = text; chatType = 1 }
        })
        // The sent text is not added to lines here; lines change only through onEvent.
        input?.setText("")
    }

    private fun show(messages: List<ChatPrivateMessage.Msg?>) {
        // Null messages are skipped, and missing parts become empty: a null nickName with content
        // "hi" gives ": hi".
        messages.filterNotNull().forEach { lines.add("${it.nickName.orEmpty()}: ${it.content.orEmpty()}") }
        adapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatPrivateReceiveEvent) {
        when (event.type) {
            ChatPrivateReceiveEvent.Type.MESSAGE_LIST -> {
                val page = event.chatPrivateMessage ?: return
                // The page's code is stored before the comparison, so every non-null page clears
                // and refills the list.
                page.roomCode?.let { roomCode = it }
                if (page.roomCode == null || page.roomCode == roomCode) {
                    lines.clear()
                    show(page.messageList.orEmpty())
                }
            }
            ChatPrivateReceiveEvent.Type.UPDATE_MSG -> {
                val msg = event.msg ?: return
                // Appended when either code is still unknown or the codes match; a message for
                // another room is dropped.
                if (roomCode == null || msg.roomCode == null || msg.roomCode == roomCode) show(listOf(msg))
            }
            // Updates for other chat users are ignored, and an update without a room code keeps
            // the old one.
            ChatPrivateReceiveEvent.Type.UPDATE_ROOM -> event.room?.takeIf { it.chatUserId == chatUserId }?.let {
                room = it
                it.roomCode?.let { code -> roomCode = code }
            }
            else -> {}
        }
    }

    /** Whether the screen point (raw x, y) falls on the panel. */
    fun containsPoint(x: Int, y: Int): Boolean {
        val rect = Rect()
        // False until the view exists, while it is hidden, or when none of it is visible; raw
        // screen coordinates are tested against its global visible rectangle.
        return root?.let { it.isShown && it.getGlobalVisibleRect(rect) && rect.contains(x, y) } == true
    }

    /** The input is open (the field has the focus). */
    fun isPanelShowing(): Boolean = input?.hasFocus() == true

    fun hidePanel() {
        // Losing the focus is what makes isPanelShowing return false.
        input?.clearFocus()
    }
}
