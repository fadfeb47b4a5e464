/*
 * Sends chat commands over a STOMP connection and turns incoming chat frames into in-memory state
 * and EventBus events. Each send helper takes the header list from getHeader(), appends a
 * DESTINATION path holding the target ids, sends through mStompClient and only logs success or
 * failure. The handlers parse JSON bodies, fill in roles from ChatManager.chatConfigOutput's
 * roleList, and update mServerChatMessage, mChatPrivateRoom or mRoomInfoList before posting
 * events. handleChatPrivateRoom picks a branch by resType and hands type 5 on to
 * handleChatPrivateMessage.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.annotation.SuppressLint
import android.util.Log
import com.squareup.moshi.Types
import app.constants.SoundRes
import app.core.NavRoutes
import app.coroutine.JsonUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateRoom
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.ChatUnreadCountEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatDataEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatPrivateReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.ServerChatMessage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.SendGroupMessageEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.UpdateGroupEntity
import parser.GsonParser
import app.util.SoundPoolUtil
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

class ChatService : BaseService() {

    /**
     * Every send uses a safe call, so while this is null the frame is dropped and neither callback
     * logs anything.
     */
    private var mStompClient: StompClient? = null

    /**
     * Replaced whole on each resType 0 frame; a blank body sets it to null.
     */
    private var mChatPrivateRoom: ChatPrivateRoom? = null
    /**
     * Public chat history that handleChatMessage appends to; while it or its list is null, the
     * append and trim are skipped but the events are still posted.
     */
    private var mServerChatMessage: ServerChatMessage? = null
    /**
     * Keyed by chatUserId as a string; a later update for the same user replaces the value but
     * keeps the key's original insertion position.
     */
    private var mRoomInfoList: MutableMap<String, ChatPrivateRoom.Room> = LinkedHashMap()

    /**
     * The frame has no body; both ids travel only in the path, e.g. room A1 and message 9 give
     * /app/privateRoom/A1/removeMessage/9.
     */
    private fun chatPrivateRemoveMessage(roomCode: String, msgId: String) {
        val header = getHeader()
        header.add(
            StompHeader(
                StompHeader.DESTINATION, "/app/privateRoom/" +
                        roomCode + "/removeMessage/" + msgId
            )
        )
        Log.d("ChatService", "clearPrivateRoomBadge 刪除聊天資訊")
        // The result is subscribed here, so callers get no outcome back; success and failure are
        // only logged.
        mStompClient?.send(StompMessage("SEND", header, null))
            ?.compose(applySchedulers())
            ?.subscribe({ Log.d("ChatService", "刪除聊天資訊 成功") },
                { t: Throwable? -> Log.e("ChatService", "刪除聊天資訊 失敗 : ", t) })
    }

    @SuppressLint("CheckResult")
    private fun groupChatRemoveMessage(groupId: String, msgId: String) {
        val header = getHeader()
        header.add(
            StompHeader(
                StompHeader.DESTINATION, "/app/groupChat/" +
                        groupId + "/removeMessage/" + msgId
            )
        )

        mStompClient?.send(StompMessage("SEND", header, null))
            ?.compose(applySchedulers())
            ?.subscribe(
                { Log.d("ChatService", "刪除群聊訊息 成功") },
                { t: Throwable? -> Log.e("ChatService", "刪除群聊訊息 失敗 : ", t) })
    }

    @SuppressLint("CheckResult")
    private fun groupChatSendMessage(groupId: String, sendGroupMessageEntity: SendGroupMessageEntity?) {
        // A null entity sends nothing; otherwise it is serialized with the shared Moshi instance
        // and sent as the frame body.
        if (sendGroupMessageEntity == null) return

        // If serialization gives null, an empty body is still sent rather than skipping the send.
        val inputData = JsonUtils.toJson(sendGroupMessageEntity, NavRoutes.moshi, SendGroupMessageEntity::class.java) ?: ""
        Log.i("ChatService", "groupChatSendMessage: input ==> $inputData")

        val header = getHeader()
        header.add(StompHeader(StompHeader.DESTINATION, "/app/groupChat/$groupId/sendMessage"))

        mStompClient?.send(StompMessage("SEND", header, inputData))
            ?.compose(applySchedulers())
            ?.subscribe(
                { Log.d("ChatService", "傳送群組訊息 成功") },
                { t -> Log.e("ChatService", "傳送群組訊息 失敗 : ", t) }
            )
    }

    @SuppressLint("CheckResult")
    private fun groupChatUpdateGroup(groupId: String, updateGroupEntity: UpdateGroupEntity?) {
        // Same null guard and Moshi body as groupChatSendMessage, sent to the group's updateGroup
        // path.
        if (updateGroupEntity == null) return

        val inputData = JsonUtils.toJson(updateGroupEntity, NavRoutes.moshi, UpdateGroupEntity::class.java) ?: ""
        Log.i("ChatService", "groupChatUpdateGroup: input ==> $inputData")

        val header = getHeader()
        header.add(StompHeader(StompHeader.DESTINATION, "/app/groupChat/$groupId/updateGroup"))

        mStompClient?.send(StompMessage("SEND", header, inputData))
            ?.compose(applySchedulers())
            ?.subscribe(
                { Log.d("ChatService", "編輯群組 成功") },
                { t -> Log.e("ChatService", "編輯群組 失敗 : ", t) }
            )
    }

    @SuppressLint("CheckResult")
    private fun groupChatRemoveBlackUser(groupId: String, blackUserId: String) {
        val header = getHeader()
        header.add(StompHeader(StompHeader.DESTINATION, "/app/groupChat/$groupId/removeBlackUser/$blackUserId"))

        // let on the client behaves the same as the chained safe calls above: with no client,
        // nothing is sent.
        mStompClient?.let { client ->
            client.send(StompMessage("SEND", header, null))
                ?.compose(applySchedulers())
                ?.subscribe(
                    { Log.d("ChatService", "官網聊天室移除黑名單 成功") },
                    { t -> Log.e("ChatService", "官網聊天室移除黑名單 失敗 : ", t) }
                )
        }
    }

    /**
     * A body that starts with "[" and ends with "]" is read as a batch with Gson and trimmed to
     * its last 50 items, e.g. 80 messages keep items 31 to 80. Any other body is read as one
     * message with Moshi and passed through filterMessageChat, and listOfNotNull drops a null
     * result. The batch path does not call filterMessageChat. Any exception is caught and logged,
     * so a bad frame only loses that frame.
     */
    private fun handleChatMessage(msgBody: String?) {
        try {
            Log.d("ChatService", "handleChatMessage 聊天室接收單筆訊息:  $msgBody")
            val chatMessageList = if (msgBody?.startsWith("[") == true && msgBody.endsWith("]")) {
                // 如果是數組形式的訊息，取最後50條
                GsonParser.parseList(
                    msgBody, Types.newParameterizedType(
                        MutableList::class.java,
                        ChatMessage::class.java
                    )
                )?.takeLast(50)
            } else {
                // 單條訊息
                listOfNotNull(filterMessageChat(
                    if (msgBody.isNullOrBlank()) null
                    else JsonUtils.fromJson(msgBody, NavRoutes.moshi, ChatMessage::class.java)
                ))
            }

            chatMessageList?.run {
                if (isNotEmpty()) {
                    // Red packets are only checked on single-message frames, so packets inside a
                    // batch never reach packetList or the RED_PACKET event.
                    if (size == 1) {
                        // 處理紅包訊息
                        get(0).packet?.let { redPacket ->
                            val existingPacket = ChatManager.chatConfigOutput?.packetList?.find { packet ->
                                redPacket.id == packet.id
                            }
                            // Packets are deduplicated by id, and a new one goes to index 0 so the
                            // newest is first; the event is posted even for a duplicate or when
                            // chatConfigOutput is null.
                            if (existingPacket == null) {
                                if (ChatManager.chatConfigOutput?.packetList == null) {
                                    ChatManager.chatConfigOutput?.packetList = ArrayList()
                                }
                                ChatManager.chatConfigOutput?.packetList?.add(0, redPacket)
                            }
                            ChatDataEvent(ChatDataEvent.DataType.RED_PACKET, get(0)).let { event ->
                                EventBus.getDefault().post(event)
                            }
                        }
                    }

                    // 更新消息列表
                    mServerChatMessage?.messageList?.addAll(this)
                    // messageSize is the total after the append, while the UPDATE_MSG event below
                    // carries only this batch's size.
                    val messageSize = mServerChatMessage?.messageList?.size ?: 0

                    // 清理大量消息
                    if (messageSize > 1000) {
                        // Clearing the subList view removes the oldest 350 from the backing list
                        // in place, e.g. 1001 messages leave 651. The list holds at most 1000
                        // before an append, and a batch adds at most 50, so it peaks at 1050 and
                        // drops to 700.
                        mServerChatMessage?.messageList?.subList(0, 350)?.clear()
                    }

                    // 發送聊天資料更新事件
                    ChatDataEvent(ChatDataEvent.DataType.UPDATE_MSG, size).let { event ->
                        EventBus.getDefault().post(event)
                    }

                    // 更新未讀消息狀態
                    if (!ChatManager.isInChat()) {
                        // When the user is outside the chat screen, the batch is copied into a new
                        // list for the unread event, and the unread flag is set.
                        val unreadMsgEvent = ChatUnreadCountEvent().apply {
                            messageList = mutableListOf<ChatMessage>().apply {
                                addAll(this@run)
                            }
                        }
                        EventBus.getDefault().post(unreadMsgEvent)
                        ChatManager.hasUnreadMessage = true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("ChatService", "handleChatMessage Exception = $e")
        }
    }

    /**
     * A null or non-object body makes the JSONObject constructor throw, and nothing in this method
     * catches it. A missing resType reads as -1 and matches no branch.
     */
    private fun handleChatPrivateMessage(msgBody: String?) {
        Log.i("ChatService", "私聊訊息：$msgBody")

        // 解析訊息類型
        val resType = JSONObject(msgBody.toString()).optInt("resType", -1)
        when (resType) {
            // Types 2 and 5 both carry a single message; any other type is ignored. The event is
            // posted even if parsing gave null.
            2, 5 -> {
                // 轉換私聊消息
                val chatPrivateMessage = if (msgBody.isNullOrBlank()) null
                else JsonUtils.fromJson(msgBody, NavRoutes.moshi, ChatPrivateMessage.Msg::class.java)

                // 補充角色信息
                chatPrivateMessage?.role = ChatManager.chatConfigOutput?.roleList?.find {
                    // The role stays null when no role id matches or the config or its role list
                    // is missing.
                    it.id == chatPrivateMessage.roleId
                }

                // 發送私聊消息更新事件
                ChatPrivateReceiveEvent(ChatPrivateReceiveEvent.Type.UPDATE_MSG, chatPrivateMessage).let { event ->
                    EventBus.getDefault().post(event)
                }

                // 播放消息提示音效
                if (chatPrivateMessage?.chatType?.toInt() == 1) {
                    // The message sound plays only for chatType 1, and it is loaded again for
                    // every such message before playing.
                    Log.d("ChatService", "私聊訊息 service hint sound")
                    SoundPoolUtil.run {
                        playSound(loadSound(this@ChatService, SoundRes.messageSound, 1))
                    }
                }
            }
        }
    }

    /**
     * resType 0 is the room list, 1 a room update, 3 a room's messages, 4 a request to fetch
     * messages, 5 a single message and 6 the agent going offline; other values are ignored. The
     * JSONObject parse throws on a null or non-object body, as in handleChatPrivateMessage.
     */
    private fun handleChatPrivateRoom(msgBody: String?) {
        Log.i("ChatService", "handleChatPrivateRoom 私聊聊天室：$msgBody")

        // 解析聊天室消息類型
        val resType = JSONObject(msgBody.toString()).optInt("resType", -1)
        when (resType) {
            // The event is posted even when the list parsed as null.
            0 -> {
                // 獲取聊天室列表
                mChatPrivateRoom = if (msgBody.isNullOrBlank()) null
                else JsonUtils.fromJson(msgBody, NavRoutes.moshi, ChatPrivateRoom::class.java)

                // 補充角色信息
                mChatPrivateRoom?.roomList?.forEach { room ->
                    room.role = ChatManager.chatConfigOutput?.roleList?.find { role ->
                        role.id == room.roleId
                    }
                }

                ChatPrivateReceiveEvent(mChatPrivateRoom).let { event ->
                    EventBus.getDefault().post(event)
                }
            }
            1 -> {
                // 私聊聊天室狀態更新
                val room = if (msgBody.isNullOrBlank()) null
                else JsonUtils.fromJson(msgBody, NavRoutes.moshi, ChatPrivateRoom.Room::class.java)

                // An unparsed room returns early: no room entry, no map update and no event.
                if (room == null) {
                    return
                }

                // The room is entered before it is recorded in mRoomInfoList and announced.
                enterPrivateRoom(room.roomCode, room.chatUserId.toString())
                mRoomInfoList[room.chatUserId.toString()] = room

                ChatPrivateReceiveEvent(ChatPrivateReceiveEvent.Type.UPDATE_ROOM, room).let { event ->
                    EventBus.getDefault().post(event)
                }
            }
            // Roles are filled in first, and then createGroupDateMsgList replaces the message list
            // before the event is posted.
            3 -> {
                // 獲取聊天室消息
                val chatPrivateMessage = if (msgBody.isNullOrBlank()) null
                else JsonUtils.fromJson(msgBody, NavRoutes.moshi, ChatPrivateMessage::class.java)

                // 補充角色信息
                chatPrivateMessage?.messageList?.forEach { msg ->
                    msg.role = ChatManager.chatConfigOutput?.roleList?.find { role ->
                        role.id == msg.roleId
                    }
                }

                // 創建分組消息列表
                chatPrivateMessage?.messageList = createGroupDateMsgList(chatPrivateMessage?.messageList)

                ChatPrivateReceiveEvent(chatPrivateMessage).let { event ->
                    EventBus.getDefault().post(event)
                }
            }
            // getPrivateMsgList receives a null roomCode when the body is blank or its room does
            // not parse.
            4 -> {
                // 推送服務獲取消息
                getPrivateMsgList(
                    (if (msgBody.isNullOrBlank()) null
                    else JsonUtils.fromJson(msgBody, NavRoutes.moshi, ChatPrivateRoom.Room::class.java))
                        ?.roomCode
                )
            }
            // handleChatPrivateMessage parses the body again, reads resType 5 and takes its 2, 5
            // branch.
            5 -> {
                // 私聊消息更新
                handleChatPrivateMessage(msgBody)
            }
            6 -> {
                // 客服離線
                val chatMessage = if (msgBody.isNullOrBlank()) null
                else JsonUtils.fromJson(msgBody, NavRoutes.moshi, ChatMessage::class.java)

                // A body that does not parse as a ChatMessage produces no offline event.
                if (chatMessage == null) {
                    return
                }

                ChatPrivateReceiveEvent(ChatPrivateReceiveEvent.Type.SERVICE_OFF_LINE, chatMessage).let { event ->
                    EventBus.getDefault().post(event)
                }
            }
        }
    }
}
