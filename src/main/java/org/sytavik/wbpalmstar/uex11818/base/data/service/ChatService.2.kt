package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.annotation.SuppressLint
import android.os.Binder
import android.os.Handler
import android.os.Looper
import android.util.Log
import chattime.ChatTimeGuard
import app.coroutine.JsonUtils
import resource.R
import serializer.moshi
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateRoom
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatDataEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatPrivateBannedEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatStateEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatSystemMessageEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.ChatMessageType
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.ServerChatMessage

class ChatService : BaseService() {

    private var mStompClient: q10.x? = null

    private var mServerChatMessage: ServerChatMessage? = null

    private var mReconnectCount = 0

    private var mCompositeDisposable: lh.a_2? = null

    /**
     * Insertion order of rooms is kept.
     */
    private var mRoomInfoList: MutableMap<String, ChatPrivateRoom.Room> = LinkedHashMap()

    private var mGroupRoomDisposables: HashMap<String, lh.b_2> = HashMap()

    /**
     * Bound to the main looper, so delayed messages are delivered on the main thread.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    private fun createGroupDateMsgList(
        msgList: MutableList<ChatPrivateMessage.Msg>?,
    ): MutableList<ChatPrivateMessage.Msg> {
        // A header entry with dateMsgType set is inserted whenever msgDate differs from the
        // previous message. For dates A,A,B,A the result is H,A,A,H,B,H,A. Only neighbours are
        // compared, so input is expected in date order. A null list gives an empty list, and
        // leading messages with a null msgDate get no header.
        val msgGroupBydate = mutableListOf<ChatPrivateMessage.Msg>()
        var currentDate: String? = null
        msgList?.forEach {
            val msgDate = it.msgDate
            if (msgDate != currentDate) {
                val fakerMsg = ChatPrivateMessage.Msg().apply {
                    this.dateMsgType = true
                    this.curTime = it.curTime
                }
                msgGroupBydate.add(fakerMsg)
                currentDate = msgDate
            }
            msgGroupBydate.add(it)
        }
        return msgGroupBydate
    }

    private fun handleChatPrivateMessage(response: String) {
        Log.d(TAG, "handleChatPrivateMessage: $response")
        ChatPrivateMessage.parse(response)
            ?.let { privateMessage ->
                mRoomInfoList[privateMessage.title]?.let { roomInfo ->
                    val messageList = privateMessage.msgList
                    // Empty batches leave the room untouched, but the event below is still posted,
                    // even for an unknown room.
                    if (messageList.isNotEmpty()) {
                        roomInfo.isRead = false
                        roomInfo.gameState = privateMessage.gameState
                        roomInfo.preResultMatch = privateMessage.preResultMatch
                        roomInfo.latestMsgData = messageList.last()
                        roomInfo.msgList.addAll(messageList)
                        roomInfo.scrollToBottom = true
                        // The grouped list is rebuilt from the full history each time, not only
                        // from the new batch.
                        roomInfo.msgListByDate = createGroupDateMsgList(roomInfo.msgList)
                    }
                }
                tn.c_2.c().k(
                    ChatPrivateMessageEvent(
                        privateMessage.title,
                        privateMessage.msgList
                    )
                )
            }
    }

    @SuppressLint("CheckResult")
    private fun enterPrivateRoom(roomCode: String, chatUserId: String) {
        Log.i(TAG, "enterPrivateRoom: roomCode ==> $roomCode , chatUserId ==> $chatUserId")
        // An existing entry for this chatUserId means the topic is already subscribed, so nothing
        // is subscribed twice. This method does not add the entry itself.
        mRoomInfoList[chatUserId]?.let {
            //already subscribed.
            return
        }
        mStompClient?.P("/server/privateRoom/$roomCode/message", getHeader())
            ?.z(fi.a_2.a())
            ?.l(kh.a_2.a())
            ?.v(oh.c_2 { topicMessage ->
                val response = topicMessage.d()
                handleChatPrivateMessage(response)
            }, oh.c_2 { throwable ->
                Log.e(TAG, "建立私聊訊息通道 失敗 : ", throwable)
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            })

    }

    private fun disubscribeServerGroupRoomMessage() {
        mGroupRoomDisposables.entries.forEach {
            mCompositeDisposable?.a(it.value)
        }
    }

    private fun connect() {
        // Releasing first means a repeated connect never leaves the old client or its
        // subscriptions running. A new container is created below because the old one was just
        // disposed.
        releaseSocket()
        try {
            mStompClient = Stomp.over(
                ChatManager.chatConfigOutput?.api,
                Stomp.ConnectionProvider.OKHTTP,
                false
            ).withClientHeartbeat(1000 * 19)
                .withServerHeartbeat(1000 * 19)
            mCompositeDisposable = lh.a_2()

            val lifecycleDisposable = mStompClient?.lifecycle()
                ?.z(fi.a_2.a())
                ?.l(kh.a_2.a())
                ?.subscribe { lifecycleEvent ->
                    Log.d(TAG, "connect: type: ${lifecycleEvent.d()}")
                    Log.d(TAG, "connect: message: ${lifecycleEvent.c()}")
                    Log.d(TAG, "connect: exception: ${lifecycleEvent.a()}")
                    Log.d(
                        TAG,
                        "connect: handshakeResponseHeaders: ${lifecycleEvent.b()}"
                    )
                    when (lifecycleEvent.d()) {
                        // Topics are subscribed only once the connection is OPENED. Every other
                        // lifecycle type, including a close or an error, is treated as a lost
                        // connection and leads to ReconnectSocket.
                        ua.naiksoftware.stomp.dto.LifecycleEvent.Type.OPENED -> {
                            Log.d(TAG, "Stomp connection opened")

                            subscribePublicChat()
                            subscribeLiveChat()
                        }
                        else -> {
                            Log.d(
                                TAG,
                                "Stomp connection ${lifecycleEvent.d()} ==> ${lifecycleEvent.a()}"
                            )
                            lifecycleEvent.a()?.printStackTrace()
                            getChatStepManager().changeState(ChatEvent.ReconnectSocket)
                        }
                    }
                }

            lifecycleDisposable?.let { mCompositeDisposable?.add(it) }
            mStompClient?.connect(getHeader())
        } catch (e: Exception) {
            Log.e(TAG, "連接發生錯誤，將進行抓取Token")
            getChatStepManager().changeState(ChatEvent.ReconnectSocket)
        }
    }


    /**
     * DisconnectSocket chains into DestroyService. CreateService does nothing here.
     */
    private fun execute(event: ChatEvent) {
        when (event) {
            ChatEvent.InitChatConfig -> {
                getChatConfig()
                tn.c_2.c().k(ChatStateEvent(ChatStateEvent.ChatStep.CHAT_CONFIG))
            }
            ChatEvent.ExchangeToken -> {
                getChatSign()
                tn.c_2.c().k(ChatStateEvent(ChatStateEvent.ChatStep.CHAT_SIGN))
            }
            ChatEvent.ConnectSocket -> {
                connect()
                tn.c_2.c().k(ChatStateEvent(ChatStateEvent.ChatStep.CHAT_CONNECT))
            }
            ChatEvent.CheckTokenWhileConnected -> {
                checkChatToken(false)
            }
            ChatEvent.DisconnectSocket -> {
                releaseSocket()
                tn.c_2.c().k(ChatStateEvent(ChatStateEvent.ChatStep.CHAT_DISCONNECT))
                getChatStepManager().changeState(ChatEvent.DestroyService)
            }
            ChatEvent.CheckTokenWhenReconnect -> {
                checkChatToken(true)
            }
            ChatEvent.ResetRetry -> {
                mReconnectCount = 0
                // A fresh successful connection restores the full retry budget and posts message
                // 200 after 30000 ms.
                handler.sendEmptyMessageDelayed(200, 30000)
                tn.c_2.c().k(ChatStateEvent(ChatStateEvent.ChatStep.CHAT_CONNECTED))
            }
            ChatEvent.ReconnectSocket -> {
                releaseSocket()
                tn.c_2.c().k(ChatStateEvent(ChatStateEvent.ChatStep.CHAT_RECONNECT))
                checkIsReconnectAvailable()
            }
            ChatEvent.DestroyService -> {
                this.stopSelf()
            }
            ChatEvent.CreateService -> {

            }
        }
    }

    /**
     * Returns null for messages that should not be shown, but many branches still post events or
     * change state first. The role is looked up by roleId and stays null when the config or a
     * match is missing.
     */
    private fun filterMessageChat(chatMessage: ChatMessage?): ChatMessage? {
        if (chatMessage == null) {
            return null
        }
        val roleList = ChatManager.chatConfigOutput?.roleList
        val role = roleList?.firstOrNull { it.id == chatMessage.roleId }
        chatMessage.role = role

        when (chatMessage.chatType) {
            //一般或紅包訊息
            ChatMessageType.TEXT_IMAGE_VOICE.type -> {
            }

            //用戶進群公告
            ChatMessageType.USER_ENTER_CHAT.type -> {
                tn.c_2.c().k(
                    ChatDataEvent(ChatDataEvent.DataType.USER_ENTER_ANNOUNCE, chatMessage)
                )
                updateRoomInfoList(chatMessage, 1)
                return null
            }

            //用戶離群公告
            ChatMessageType.USER_LEAVE_CHAT.type -> {
                tn.c_2.c().k(
                    ChatDataEvent(ChatDataEvent.DataType.USER_LEAVE_CHAT, chatMessage)
                )
                updateRoomInfoList(chatMessage, 0)
                return null
            }

            //禁言
            ChatMessageType.SPEAKING_BANNED.type -> {
                // Earlier text messages from the banned user are removed for everyone. Only a ban
                // on the current user falls through and returns the message.
                removeAllPreviousNormalChatMessage(chatMessage)
                val isMySelf = chatMessage.fk == ChatManager.chatConfigOutput?.fk
                if (isMySelf) {
                    ChatManager.setSpeakingBannedState()
                    tn.c_2.c().k(ChatSystemMessageEvent(4, chatMessage))
                    tn.c_2.c()
                        .k(ChatPrivateBannedEvent(true, chatMessage.chatUserId))
                } else {
                    tn.c_2.c().k(ChatDataEvent(ChatDataEvent.DataType.REFRESH_MSG))
                    return null
                }
            }

            //解除禁言
            ChatMessageType.CANCEL_SPEAKING_BANNED.type -> {
                val isMySelf = chatMessage.fk == ChatManager.chatConfigOutput?.fk
                if (isMySelf) {
                    ChatManager.cancelSpeakingBannedState()
                    tn.c_2.c().k(ChatSystemMessageEvent(5, chatMessage))
                    tn.c_2.c()
                        .k(ChatPrivateBannedEvent(false, chatMessage.chatUserId))
                } else {
                    return null
                }
            }

            //隱藏一般用戶下注訊息
            ChatMessageType.BET_FOLLOWED.type -> {
                if (ChatManager.loadIsHideOtherBet()) {
                    return null
                }
            }

            //方案管理員訊息
            ChatMessageType.PLAN_ADMIN_MSG.type -> {
                // A fallback role is supplied when the config has none for this roleId. The
                // nickname is always replaced by the resource string.
                if (chatMessage.role == null) {
                    val emptyRole = ChatConfigOutput.Role().apply {
                        bgColor = "#5169De;#EBE8FF"
                        textColor = "#5169De"
                    }
                    chatMessage.role = emptyRole
                }
                chatMessage.nickName = resources.getString(R.string.plan_admin_nickname)
            }

            //會員帶單訊息
            ChatMessageType.SYSTEM_PRIVATE_MSG.type -> {
            }

            //開啟或關閉聊天室
            ChatMessageType.CHAT_TIME.type -> {
                // The first callback sets chat-time state to true and the second to false. Event 8
                // is posted in either case.
                ChatTimeGuard().guard(chatMessage, {            //start chat
                    ChatManager.setChatTimeState(true)
                }, {
                    ChatManager.setChatTimeState(false)
                })
                tn.c_2.c().k(ChatSystemMessageEvent(8, chatMessage))
            }

            //刪除訊息
            ChatMessageType.CANCEL_SYSTEM_MSG.type -> {
                //將其從原始資料中刪除
                val id = chatMessage.content?.toInt()
                // Matches are copied out before removal so the list is not modified while it is
                // filtered.
                val previousMessage = mServerChatMessage?.messageList?.filterTo(mutableListOf()) {
                    it.id == id
                }
                previousMessage?.forEach {
                    mServerChatMessage?.messageList?.remove(it)
                }
                //通知其更新
                tn.c_2.c().k(ChatDataEvent(ChatDataEvent.DataType.DELETE_MSG))
                return null
            }

            // This is the only branch here that stores a message in mServerChatMessage. Deletes
            // and bans act only on what was stored this way.
            ChatMessageType.RED_PACKET_SYSTEM.type -> {
                collectRedPack(chatMessage)
            }

            //紅包領取贈金訊息
            ChatMessageType.RED_PACKET_RESULT.type -> {
            }

            //紅包退回訊息
            ChatMessageType.RED_PACKET_RESULT_SINGLE.type -> {
            }

            //robot最新方案訊息
            ChatMessageType.PLAN_MSG.type -> {
                if (chatMessage.role == null) {
                    val emptyRole = ChatConfigOutput.Role().apply {
                        bgColor = "#5169De;#EBE8FF"
                        textColor = "#333333"
                    }
                    chatMessage.role = emptyRole
                }
            }

            ChatMessageType.PLAN_MSG_CN.type -> {
                if (chatMessage.role == null) {
                    val emptyRole = ChatConfigOutput.Role().apply {
                        bgColor = "#5169De;#EBE8FF"
                        textColor = "#333333"
                    }
                    chatMessage.role = emptyRole
                }
            }

            //踢除聊天室
            ChatMessageType.CLOSE_CHAT.type -> {
                // The service stops, yet the message is still returned to the caller.
                tn.c_2.c().k(ChatSystemMessageEvent(13, chatMessage))
                stopSelf()
            }

            //方案跟著下訊息
            ChatMessageType.BET_FOLLOWED_RESULT.type -> {
            }

            //注單資訊
            ChatMessageType.BET_RECORD.type -> {
                if (ChatManager.loadIsHideOtherBet()) {
                    return null
                }
            }

            //註碼獲利訊息
            ChatMessageType.WIN_INFO.type -> {
                // The win info goes out only as its own event and is never returned for display.
                if (ChatManager.loadIsShowWinBet()) {
                    tn.c_2.c().k(
                        ChatDataEvent(ChatDataEvent.DataType.SHOW_WIN_INFO, chatMessage)
                    )
                }
                return null
            }

            ChatMessageType.UPDATE_ROLE.type -> {
                tn.c_2.c().k(
                    ChatDataEvent(
                        chatMessage.content.run {
                            // Blank content posts the event with a null role instead of parsing.
                            if (this.isNullOrBlank()) {
                                return@run null
                            }
                            JsonUtils.fromJson(this, moshi, ChatConfigOutput.Role::class.java)
                        }
                    )
                )
                return null
            }

            //下註訊息
            ChatMessageType.ROBOT_BET.type -> {
            }

            //其他類型不顯示
            else -> {
                return null
            }
        }
        return chatMessage
    }

    private fun collectRedPack(chatMessage: ChatMessage) {
        if (mServerChatMessage == null) {
            mServerChatMessage = ServerChatMessage()
        }
        mServerChatMessage?.addMessage(chatMessage)
        mServerChatMessage?.sort()
        // The message is added and the list sorted first, so the flag reflects the updated list. A
        // full refresh also resets the flag state through setInitValue.
        if (mServerChatMessage!!.isNeedRefresh) {
            tn.c_2.c().k(ChatDataEvent(ChatDataEvent.DataType.REFRESH_MSG))
            mServerChatMessage?.setInitValue()
        } else {
            tn.c_2.c().k(ChatDataEvent(ChatDataEvent.DataType.ADD_MSG))
        }
    }

    private fun removeAllPreviousNormalChatMessage(chatMessage: ChatMessage) {
        val messageList = mServerChatMessage?.messageList
        //避免只被封鎖一種 loop 不用那麼長
        val index = messageList?.indexOf(chatMessage)
        // Index 0 scans the whole list. Otherwise only the entries before the ban message are
        // scanned. A candidate must be a text message from the same chatUserId with a smaller id,
        // with null ids counting as 0.
        val previousMsgList = when (index) {
            0 -> {
                messageList?.filterTo(mutableListOf()) {
                    it.chatType == ChatMessageType.TEXT_IMAGE_VOICE.type &&
                            chatMessage.chatUserId == it.chatUserId &&
                            chatMessage.id ?: 0 > it.id ?: 0
                }
            }
            null -> {
                null
            }
            else -> {
                messageList?.subList(0, index)?.filterTo(mutableListOf()) {
                    it.chatType == ChatMessageType.TEXT_IMAGE_VOICE.type &&
                            chatMessage.chatUserId == it.chatUserId &&
                            chatMessage.id ?: 0 > it.id ?: 0
                }
            }
        }
        // Matches were copied into a separate list first, so removing them from messageList does
        // not alter the list being iterated.
        previousMsgList?.forEach {
            messageList?.remove(it)
        }
    }

    private fun subscribePublicChat() {
        mStompClient?.let { stompClient ->
            val topicPublicMessage = stompClient.P(
                "/server/all/message", getHeader()
            ).z(fi.a_2.a())
                .l(kh.a_2.a())
                .subscribe { topicMessage ->
                    val response = topicMessage.d()
                    Log.d(TAG, "subscribePublicChat: $response")
                    handleServerChat(response)
                }
            mCompositeDisposable?.add(topicPublicMessage)

            val topicSpecificMessage = stompClient.P(
                "/server/specific/roomCode/${ChatManager.getRoomCode()}/message", getHeader()
            ).z(fi.a_2.a())
                .l(kh.a_2.a())
                .subscribe { topicMessage ->
                    val response = topicMessage.d()
                    Log.d(TAG, "subscribeSpecificChat: $response")
                    handleServerChat(response)
                }
            mCompositeDisposable?.add(topicSpecificMessage)

        }
    }

    private fun subscribeLiveChat() {
        mStompClient?.let { stompClient ->
            val topicPublicMessage = stompClient.P(
                "/server/live/${ChatManager.getRoomCode()}/${ChatManager.getLiveStreamId()}/message",
                getHeader()
            ).z(fi.a_2.a())
                .l(kh.a_2.a())
                .subscribe { topicMessage ->
                    val response = topicMessage.d()
                    Log.d(TAG, "subscribeLiveChat: $response")
                    handleServerLiveChat(response)
                }
            mCompositeDisposable?.add(topicPublicMessage)

        }
    }

    private fun handleServerLiveChat(response: String?) {
        ChatLivePayload.parse(response)?.also {
            tn.c_2.c().k(ChatLiveEvent(it))
        }
    }

    private fun handleServerChat(response: String?) {
        // find keeps only the first entry whose text is "ok". Its messages are handled in order,
        // and any other entries are ignored.
        ChatRoomResponse.parse(response)
            ?.find { it.text == "ok" }
            ?.messageList
            ?.forEach {
                val chatMessage = JsonUtils.fromJson(
                    it.body,
                    moshi,
                    ChatMessage::class.java
                )
                // The return value is used only for logging. The real work is the side effects and
                // events inside filterMessageChat.
                val message = filterMessageChat(chatMessage)
                if (message == null) {
                    Log.e(TAG, "內容遭到攔截，相關原始訊息: $response")
                }
            }
    }

    private fun checkChatToken(isReconnect: Boolean) {
        // A failed token response throws inside map. That ends up in the error callback, which
        // requests ReconnectSocket.
        FiduApi.getApiService().getLatestChatToken(FiduApi.getChatToken())
            ?.map {
                if (it.isSuccess) {
                    ChatManager.saveChatSign(it.chatSign)
                    ChatManager.saveChatUserToken(it.userToken)
                    return@map it.isSuccess
                } else {
                    throw Throwable(it.msg)
                }
            }
            ?.map {
                // On reconnect the room join runs synchronously inside the chain. A null result,
                // meaning no call or no response, is not true, so it counts as a failure at the
                // check below.
                if (isReconnect) {
                    return@map FiduApi.getApiService().connectChatRoom()
                        ?.execute()
                        ?.isSuccessful
                }
                return@map true
            }
            ?.subscribe(oh.c_2 { boolean ->
                if (isReconnect) {
                    if (boolean == true) {
                        connect()
                        tn.c_2.c().k(
                            ChatStateEvent(ChatStateEvent.ChatStep.CHAT_CONNECT)
                        )
                    } else {
                        getChatStepManager().changeState(ChatEvent.ReconnectSocket)
                    }
                } else {
                    // Without reconnect, a valid token only refreshes the chat config and does not
                    // touch the socket.
                    if (boolean == true) {
                        getChatConfig()
                    }
                }
            }, oh.c_2 {
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            }).also {
                // Added to the current container, so releaseSocket also cancels a token check that
                // is still running.
                mCompositeDisposable?.add(it)
            }
    }

    private fun checkIsReconnectAvailable() {
        if (!ChatManager.isUserLogin()) {
            Log.e(TAG, "使用者登出或未登入時 聊天室將不進行重連")
            return
        }
        // Post-increment compares the old value, so calls with counts 0 through 9 proceed and the
        // eleventh call in a row stops. Only ResetRetry sets the count back to 0, and a logged-out
        // user returns before the count changes.
        if (mReconnectCount++ > 9) {
            Log.e(TAG, "抓取Token次數過多 停止重連聊天室")
            return
        }
        get {
            checkChatToken(true)
        }
    }

    private fun releaseSocket() {
        // Disposing before disconnecting keeps the lifecycle subscriber from seeing the close
        // event and asking for another ReconnectSocket.
        mCompositeDisposable?.dispose()
        mStompClient?.disconnect()
    }

    inline fun <T> T.get(
        executing: T.() -> Unit
    ) {
        // The delayed message is posted on every call, even when the block is skipped. The block
        // runs only while no chat user token is saved.
        handler.sendEmptyMessageDelayed(HandlerHint.RECONNECT_GET_CHAT_TOKEN, 10000)
        val isChatUserTokenSaved = ChatManager.isChatUserTokenSaved()
        if (!isChatUserTokenSaved) {
            executing.invoke(this)
        }
    }

    /**
     * The header values are read fresh on every call, so a token saved by checkChatToken is used
     * by the next connect and subscriptions.
     */
    private fun getHeader(): ArrayList<r10.b_2> {
        val headers = ArrayList<r10.b_2>()
        headers.add(r10.b_2("userToken", ChatManager.getChatUserToken()))
        headers.add(r10.b_2("isAnonymous", ChatManager.isAccountAnonymous().toString()))
        headers.add(r10.b_2("roomCode", ChatManager.getRoomCode()))
        headers.add(r10.b_2("loginUser", ChatManager.getChatUsername()))
        headers.add(r10.b_2("userLevelName", ChatManager.getChatLevelName()))
        headers.add(r10.b_2("loginIp", ChatManager.getIp()))
        headers.add(r10.b_2("liveStreamId", ChatManager.getLiveStreamId()))
        return headers
    }

    /**
     * Bound clients receive this service instance directly.
     */
    inner class LocalBinder : Binder() {
        val service: ChatService
            get() = this@ChatService
    }

    companion object {
        private const val TAG = "ChatService"
    }
}
