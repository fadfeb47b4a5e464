/*
 * Runs a chat connection over a STOMP client. Incoming payloads are parsed by their "resType"
 * field and posted on the EventBus as typed chat events. Outgoing messages go out as STOMP SEND
 * frames whose headers hold the destination and, for the live chat, the language, room id and
 * token. The client, the initial message snapshot, the room map and the subscription holders are
 * shared fields; releaseSocket clears all of them, while resetSubscriptions replaces only the
 * disposables. Failed sends and parsed snapshots feed events into chatStepManager, and a
 * main-thread Handler triggers its token check.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatMessagePreviewInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatLiveMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateRoom
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatDataEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatLiveReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatServerCloseEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.ChatMessageType
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.LiveMsgEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.ServerChatMessage
import app.constants.StringRes
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

class ChatService : BaseService() {

    /**
     * Every send goes through ?. on this field, so after releaseSocket sets it to null a send call
     * builds its headers but never sends or subscribes.
     */
    private var mStompClient: StompClient? = null
    /**
     * Holds the latest initial snapshot; removeAllPreviousNormalChatMessage edits its list in
     * place.
     */
    private var mServerChatMessage: ServerChatMessage?=null
    /**
     * Swapped for a new empty map by releaseSocket rather than cleared.
     */
    private var mRoomInfoList: MutableMap<String, ChatPrivateRoom.Room> = mutableMapOf()
    /**
     * Stays null until resetSubscriptions creates it; releaseSocket disposes it and sets it back
     * to null.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Cleared together with the composite in both resetSubscriptions and releaseSocket.
     */
    private val mSubscribedMap: MutableMap<String, Disposable> = mutableMapOf()
    /**
     * Message what 200 moves the state machine to CheckTokenWhileConnected and returns true to
     * consume it; any other what returns false, so the Handler's own handling runs. releaseSocket
     * removes pending 200 messages.
     */
    internal val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 200) {
            chatStepManager.changeState(ChatEvent.CheckTokenWhileConnected)
            return@Handler true
        }
        return@Handler false
    }

    private fun handleLiveChat(payload: String?) {
        Log.i(TAG, "handleLiveChat 視訊聊天室：$payload")
        // A malformed payload makes JSONObject throw, and this method has no catch. A missing
        // "resType" yields -1, so nothing is posted.
        val resType = JSONObject(payload).optInt("resType", -1)
        when (resType) {
            2 -> {
                // resType 2 parses the whole payload as ChatLiveMessage; resType 3 parses a single
                // Msg and posts it tagged SYSTEM_MSG.
                val liveChatMessage = payload.fromJson<ChatLiveMessage>()
                EventBus.getDefault().post(ChatLiveReceiveEvent(liveChatMessage))
            }

            3 -> {
                val liveChatMessage = payload.fromJson<ChatLiveMessage.Msg>()
                EventBus.getDefault().post(ChatLiveReceiveEvent(
                    ChatLiveReceiveEvent.Type.SYSTEM_MSG,
                    liveChatMessage
                ))
            }

            else -> {
            }
        }
    }

    private fun handleLiveChatMessage(payload: String?) {
        try {
            Log.d(TAG, "handleLiveChatMessage 視訊聊天室接收單筆訊息:  $payload")
            // Here, unlike handleLiveChat, parse errors are caught and logged, so a bad payload
            // posts no event.
            val liveChatMessage = payload.fromJson<ChatLiveMessage.Msg>()

            EventBus.getDefault()
                .post(
                    ChatLiveReceiveEvent(
                        ChatLiveReceiveEvent.Type.UPDATE_MSG, liveChatMessage
                    )
                )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "handleLiveChatMessage Exception = ", e)
        }
    }

    private fun handleServerChatMessage(payload: String?) {
        try {

            Log.d(TAG, "聊天室接收初始化訊息 成功!!!")
            // Replaces any earlier snapshot instead of merging into it.
            mServerChatMessage = payload.fromJson<ServerChatMessage>()
            // The system notice is appended after the server's messages.
            mServerChatMessage?.messageList?.add(ChatMessage().apply {
                chatType = ChatMessageType.SYSTEM_PRIVATE_MSG.type
                content = resources.getString(StringRes.chatSystemNotice)
            })
            when {
                // The CHAT_TIME entry with content "0" is added only when chatSpeak is exactly
                // false and the role type is not "2". If chatSpeak is null, for example because no
                // config is loaded, the comparison is false and the entry is skipped.
                ChatManager.chatConfigOutput?.chatSpeak == false && ChatManager.chatConfigOutput?.role?.type != "2" -> {
                    mServerChatMessage?.messageList?.add(ChatMessage().apply {
                        chatType = ChatMessageType.CHAT_TIME.type
                        content = "0"
                    })
                }
            }

            // Every entry, the appended ones included, passes through filterMessageChat, and
            // entries mapped to null are dropped. A null list becomes an empty mutable list.
            mServerChatMessage?.apply {
                messageList =
                    this.messageList.orEmpty().mapNotNull { filterMessageChat(it) }.toMutableList()
            }
            // The event is posted before ResetRetry. If parsing throws, neither happens and the
            // retry state stays as it was.
            EventBus.getDefault().post(ChatDataEvent(mServerChatMessage))
            chatStepManager.changeState(ChatEvent.ResetRetry)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("CheckResult")
    private fun liveChatSendMessage(liveMsgEntity: LiveMsgEntity?) {
        // A null entity sends nothing.
        liveMsgEntity?.let { liveMsgEntity ->
            val destination = "/app/liveGameChat/${GameConfigManager.lastGameCode}/send"
            val header = ArrayList<StompHeader>().apply {
                add(StompHeader("destination", destination))
                add(StompHeader("lang", AppConfigManager.currentLocaleType.langCode))
                add(StompHeader("roomId", (ChatManager.chatConfigOutput?.room?.id).toString()))
                add(StompHeader("token", ChatManager.chatConfigOutput?.token))
                add(StompHeader("Content-Type", "application/json"))
            }
            // A null JSON result is sent as an empty body. A failure is only logged here, without
            // the ReconnectSocket step that sendMes and messagePreview take.
            mStompClient?.send(
                StompMessage("SEND",
                    header,
                    liveMsgEntity.toJson() ?: "")
            )
                ?.compose(applySchedulers())
                ?.subscribe(
                    {
                        Log.d(TAG, "傳送視訊聊天室訊息 傳送成功!!!!")
                    }, {

                        Log.e(TAG, "傳送視訊聊天室訊息 傳送失敗 : ", it)

                    }
                )
        }
    }

    @SuppressLint("CheckResult")
    private fun liveGameChatQueryHistory() {

        // apply adds to the list that getHeader returns, so that list must be mutable.
        val header = getHeader().apply {
            add(StompHeader("destination", "/app/liveGameChat/${GameConfigManager.lastGameCode}/queryHistory"))
        }

        mStompClient
            ?.send(StompMessage("SEND", header, null))
            ?.compose(applySchedulers())
            ?.subscribe({
                Log.d(TAG, "视讯彩gameCode取得历史讯息 成功")
            }, {
                Log.e(TAG, "视讯彩gameCode取得历史讯息 失敗 : ", it)
            })
    }

    @SuppressLint("CheckResult")
    private fun messagePreview(
        roomCode: String,
        chatMessagePreview: ChatMessagePreviewInput?
    ) {
        // A null preview gives a null json, and the frame is still sent with no body.
        val json = chatMessagePreview?.toJson()
        Log.i(TAG, "messagePreview: chatMessagePreview ==> $json")
        val header = getHeader().apply {
            add(StompHeader("destination", "/pm/$roomCode/preview"))
        }
        mStompClient
            ?.send(StompMessage("SEND", header, json))
            ?.compose(applySchedulers())
            ?.subscribe({
                Log.d(TAG, "發送 预览讯息")
            }, {
                Log.e(TAG, "發送 预览讯息 失敗 : ", it)
                // A send failure asks the state machine to reconnect the socket.
                chatStepManager.changeState(ChatEvent.ReconnectSocket)
            })

    }

    private fun receiveServerGroupRoomMessage(payload: String) {

        Log.i(TAG, "ChatGroupReceiveEvent receiveServerGroupRoomMessage：$payload")
        // Only resTypes 2, 8 and 9 are forwarded, each with the raw payload; any other value,
        // including -1 for a missing field, is dropped.
        val resType = JSONObject(payload).optInt("resType", -1)
        when (resType) {
            2 -> {
                EventBus.getDefault()
                    .post(ChatGroupReceiveEvent(2, payload))
            }

            8 -> {
                EventBus.getDefault()
                    .post(ChatGroupReceiveEvent(8, payload))
            }

            9 -> {
                EventBus.getDefault()
                    .post(ChatGroupReceiveEvent(9, payload))
            }

            else -> {

            }
        }

    }

    private fun receiveServerGroupRoomPublic(payload: String) {
        Log.i(TAG, "ChatGroupReceiveEvent receiveServerGroupRoomPublic：$payload")
        // The public room forwards only 8 and 9, so resType 2 is ignored here but forwarded by
        // receiveServerGroupRoomMessage.
        val resType = JSONObject(payload).optInt("resType", -1)
        when (resType) {
            8 -> {
                EventBus.getDefault()
                    .post(ChatGroupReceiveEvent(8, payload))
            }

            9 -> {
                EventBus.getDefault()
                    .post(ChatGroupReceiveEvent(9, payload))
            }

            else -> {

            }
        }
    }

    private fun receiveUserGroupTopic(payload: String) {
        Log.i(TAG, "ChatGroupReceiveEvent receiveUserGroupTopic：$payload")
        // Forwards 0, 1, 3–7, 9–12 and 14–19 with the raw payload. Types 2, 8 and 13 and any other
        // value are dropped.
        val resType = JSONObject(payload).optInt("resType", -1)
        when (resType) {
            0 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(0, payload))
            }

            1 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(1, payload))
            }

            3 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(3, payload))
            }

            4 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(4, payload))
            }

            5 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(5, payload))
            }

            6 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(6, payload))
            }

            7 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(7, payload))
            }

            9 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(9, payload))
            }

            10 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(10, payload))
            }

            11 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(11, payload))
            }

            12 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(12, payload))
            }

            14 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(14, payload))
            }

            15 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(15, payload))
            }

            16 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(16, payload))
            }

            17 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(17, payload))
            }

            18 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(18, payload))
            }

            19 -> {
                EventBus.getDefault().post(ChatGroupReceiveEvent(19, payload))
            }

            else -> {

            }
        }
    }

    private fun releaseSocket() {
        // Pending token checks are removed first, so none fires after teardown.
        handler.removeMessages(200)
        mRoomInfoList = mutableMapOf()
        mCompositeDisposable?.dispose()
        mCompositeDisposable = null
        mSubscribedMap.clear()
        // disconnect is called only while connected, but the client reference is cleared in both
        // cases.
        if (mStompClient?.isStompConnected == true) {
            mStompClient?.disconnect()
        }
        mStompClient = null
        // The close event is posted on every call, even when no client existed.
        EventBus.getDefault().post(ChatServerCloseEvent())
    }

    // Removes, newest first, every normal (type 1) message that has the same fk as the given message
    private fun removeAllPreviousNormalChatMessage(it: ChatMessage?) {
        // Walking indices from the end keeps removeAt from shifting entries not yet visited.
        // Example: fks [A, B, A], all of type 1, with A given: index 2 goes, then index 0, leaving
        // [B]. A null argument matches elements whose fk is null.
        for (rIndex in mServerChatMessage?.messageList.orEmpty().indices.reversed()) {
            val element = mServerChatMessage?.messageList.orEmpty()[rIndex]
            if (it?.fk == element.fk && element.chatType == 1) {
                mServerChatMessage?.messageList?.removeAt(rIndex)
            }
        }
    }

    private fun resetSubscriptions() {
        Log.d(TAG, "resetSubscriptions: ")
        // The old composite is disposed before a new one is created, so its subscriptions stop and
        // are not carried over.
        mCompositeDisposable?.dispose()
        mCompositeDisposable = CompositeDisposable()
        mSubscribedMap.clear()
    }

    @SuppressLint("CheckResult")
    private fun sendMes(content: String?) {
        val header = getHeader().apply {
            add(StompHeader("destination", "/app/send"))
        }
        mStompClient
            ?.send(StompMessage("SEND", header, content))
            ?.compose(applySchedulers())
            ?.subscribe({
                Log.d(TAG, "聊天室 傳送訊息成功!!!!")

            }, {
                Log.e(TAG, "聊天室 傳送訊息失敗 : ", it)
                // As in messagePreview, a send failure triggers ReconnectSocket.
                chatStepManager.changeState(ChatEvent.ReconnectSocket)
            })
    }

    private companion object {
        private const val TAG: String = "ChatService"
    }
}
