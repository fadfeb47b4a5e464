/*
 * Runs in the background as a service that holds one STOMP-over-WebSocket chat connection and
 * turns EventBus requests into private, group and live chat actions. Connection work is never
 * called straight from the event handlers. Each step asks chatStepManager to change state
 * (InitChatConfig, ConnectSocket, ExchangeToken, CheckTokenWhenReconnect, ReconnectSocket,
 * DestroyService), and the manager runs the work through execute(). A HandlerThread timer
 * re-checks the chat token every 30 seconds while checks succeed. The steps share the chat config
 * and sign held in ChatManager, the current StompClient and a reconnect counter. The counter stops
 * the service after three failed retries in a row.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import app.coroutine.JsonUtils
import app.coroutine.launchRequest
import app.json.GsonProvider
import app.util.HttpClientUtils
import io.reactivex.CompletableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatPrivateStartMsgInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedPack
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateRoom
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.LogoutEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupRequestEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatLiveRequestEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatPrivateQueryEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatPrivateReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatSendToServerEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.LiveChatSendToServerEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.ServerChatMessage
import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader
import okhttp3.ConnectionPool

class ChatService : BaseService() {

    companion object {
        private const val TAG = "ChatService"
        private const val HANDLER_MESSAGE_CHECK_TOKEN = 200
        /**
         * Delay between token checks: 30 × 1000 = 30000 ms, the time a successful check waits
         * before queuing the next one.
         */
        private const val HANDLER_MESSAGE_CHECK_TOKEN_TIME: Long = 30 * 1000
        /**
         * Retry budget read by checkIsReconnectAvailable; it is reset to zero each time a socket
         * reports OPENED.
         */
        private const val MAX_RECONNECT_COUNT = 3
        private const val MSG_LIMIT = 1000
        private const val DELETE_MSG_AMOUNT = 350 // 删除消息数量

        /**
         * Kept in the companion object, so every instance of the service shares this one flow;
         * outside code only gets the read-only view below.
         */
        private val _countdownFlow = MutableStateFlow(Any())

        val countdownFlow: StateFlow<Any> = _countdownFlow.asStateFlow()
    }

    private var mChatPrivateRoom: ChatPrivateRoom? = null

    private var mCompositeDisposable: CompositeDisposable? = null

    private var mStompClient: StompClient? = null

    private var mReconnectCount: Int = 0

    /**
     * Cached private rooms, keyed by the chat user id turned into a string; checkRoomList reads
     * this to decide between reusing a room and opening a new one.
     */
    private var mRoomInfoList: MutableMap<String, ChatPrivateRoom.Room> = mutableMapOf()

    private var mServerChatMessage: ServerChatMessage? = null

    private var mGroupRoomDisposables: HashMap<String?, Disposable> = HashMap()

    private val mSubscribeChannelPending: MutableList<String?> = mutableListOf()

    private val mSubscribedMap: MutableMap<String?, Disposable> = mutableMapOf()

    /**
     * Created on first use. The first lambda lets the manager run the work for a state through
     * execute(), and the second lets it stop the service.
     */
    internal val chatStepManager by lazy {
        ChatStepManager({ execute() }) {
            stopSelf()
        }
    }

    /**
     * Taken once when the service is built, so every connect made by this instance sends the same
     * "sub-<millis>" id header.
     */
    private var timesTamp: Long = Date(System.currentTimeMillis()).time

    private val handlerThread = HandlerThread(ChatService::class.java.simpleName).apply {
        start()
    }

    /**
     * Ignores msg.what: any message that reaches this looper becomes a CheckChatToken state
     * change, and returning true marks it handled.
     */
    internal val handler = Handler(handlerThread.looper) {
        chatStepManager.changeState(ChatEvent.CheckChatToken)
        true
    }

    override fun onDestroy() {
        super.onDestroy()
        // quitSafely still runs messages that are already due but drops delayed ones, so a pending
        // 30-second token check is discarded when the service ends.
        handlerThread.quitSafely()
    }

    /**
     * MAIN mode delivers private-chat queries on the UI thread; the other handlers below use
     * POSTING and run on whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatPrivateQueryEvent) {
        Log.i(TAG, "ChatPrivateEvent: ${event.type?.name}")
        // A null or unlisted type falls to the empty else branch and is ignored.
        when (event.type) {
            ChatPrivateQueryEvent.Type.ROOM_LIST -> getRoomList()
            ChatPrivateQueryEvent.Type.START_MESSAGE -> checkRoomList(ChatPrivateQueryEvent.Type.START_MESSAGE, event.chatPrivateStartMsgInput)
            ChatPrivateQueryEvent.Type.TO_PRIVATE_MESSAGE -> checkRoomList(ChatPrivateQueryEvent.Type.TO_PRIVATE_MESSAGE, event.chatPrivateStartMsgInput)
            ChatPrivateQueryEvent.Type.SEND_MSG -> sendPrivateMsg(event.roomCode, event.chatPrivateSendMsgInput)
            ChatPrivateQueryEvent.Type.SEND_READ -> sendRead(event.roomCode)
            ChatPrivateQueryEvent.Type.MESSAGE_PREVIEW -> messagePreview(event.roomCode, event.chatMessagePreviewInput)
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(event: ChatGroupRequestEvent) {
        Log.e(TAG, "ChatGroupRequestEvent: ${event.type?.name}")
        when (event.type) {
            ChatGroupRequestEvent.Type.QUERY_GROUP_LIST -> groupChatQueryGroupList()
            ChatGroupRequestEvent.Type.QUERY_ONLINE_USER -> groupChatQueryOnlineUser()
            ChatGroupRequestEvent.Type.CREATE_GROUP -> groupChatCreateGroup(event.mCreateGroupEntity!!)
            ChatGroupRequestEvent.Type.SUBSCRIBE_SERVER_GROUP_ROOM_MESSAGE -> subscribeServerGroupRoomMessage(event.mGroupId)
            ChatGroupRequestEvent.Type.DISUBSCRIBE_SERVER_GROUP_ROOM_MESSAGE -> disubscribeServerGroupRoomMessage()
            ChatGroupRequestEvent.Type.QUERY_HISTORY -> groupChatQueryHistory(event.mGroupId)
            ChatGroupRequestEvent.Type.SEND_MESSAGE -> groupChatSendMessage(event.mGroupId, event.mSendGroupMessageEntity)
            ChatGroupRequestEvent.Type.JOIN_GROUP -> groupChatJoinGroup(event.mGroupId, event.mJoinGroupEntity)
            ChatGroupRequestEvent.Type.UPDATE_GROUP -> groupChatUpdateGroup(event.mGroupId, event.mUpdateGroupEntity)
            ChatGroupRequestEvent.Type.QUERY_GROUP_USER -> groupChatQueryGroupUser(event.mGroupId)
            ChatGroupRequestEvent.Type.INVITE_GROUP -> groupChatInviteGroup(event.mGroupId, event.mInviteGroupEntity)
            ChatGroupRequestEvent.Type.QUERY_GROUP_BLACK_USER -> groupChatQueryGroupBlackUser(event.mGroupId)
            ChatGroupRequestEvent.Type.REMOVE_BLACK_USER -> groupChatRemoveBlackUser(event.mGroupId, event.mUserId)
            ChatGroupRequestEvent.Type.QUIT_GROUP -> groupChatQuitGroup(event.mGroupId)
            ChatGroupRequestEvent.Type.DISBAND -> groupChatDisband(event.mGroupId)
            ChatGroupRequestEvent.Type.READ_MESSAGE -> groupChatReadMessage(event.mGroupId)
            ChatGroupRequestEvent.Type.ADD_BLACK_USER -> groupChatAddBlackUser(event.mGroupId, event.mUserId)
            ChatGroupRequestEvent.Type.QUERY_GROUP_INVITE_LIST -> groupChatQueryGroupInviteList(event.mGroupId)
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(event: ChatSendToServerEvent) {
        Log.d(TAG, "eventType = :${event.eventType}")

        // eventType is an Int compared with enum ordinals, so reordering DataType changes which
        // branch matches. Unmatched values do nothing.
        when (event.eventType) {
            ChatSendToServerEvent.DataType.SEND_MSG.ordinal -> {
                // A null content is sent as an empty string, not skipped.
                sendMes(event.content ?: "")
            }
            ChatSendToServerEvent.DataType.PUSH_BET_OPEN.ordinal -> {
                // The push-bet switch only changes the shared config held in memory. It does
                // nothing while the config is null.
                ChatManager.chatConfigOutput?.pushBet = "1"
            }
            ChatSendToServerEvent.DataType.PUSH_BET_CLOSED.ordinal -> {
                ChatManager.chatConfigOutput?.pushBet = "0"
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(event: LogoutEvent) {
        Log.i(TAG, "LogoutEvent")
        stopSelf()
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(event: LiveChatSendToServerEvent) {
        Log.d(TAG, "eventType = :${event.eventType}")

        when (event.eventType) {
            LiveChatSendToServerEvent.DataType.SEND_MSG.ordinal -> {
                sendMes(event.content ?: "")
            }
            // Stickers take the same path as text; only the content string differs.
            LiveChatSendToServerEvent.DataType.SEND_STICKER.ordinal -> {
                sendMes(event.content ?: "")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(event: ChatLiveRequestEvent) {
        Log.e(TAG, "ChatLiveRequestEvent: ${event.type?.name}")
        when (event.type) {
            ChatLiveRequestEvent.Type.UNSUBSCRIBE_LIVE_MSG -> {
                unSubscribeLive()
            }
            ChatLiveRequestEvent.Type.ON_ATTACH_TO_ACTIVITY -> {
                // Reuses the existing client. With no client yet, the safe call makes this a
                // no-op.
                mStompClient?.reconnect()
            }
            ChatLiveRequestEvent.Type.LIVE_SEND_MESSAGE -> {
                liveChatSendMessage(event.mLiveMsgEntity)
            }
            else -> {
            }
        }
    }

    private fun applySchedulers(): CompletableTransformer {
        return CompletableTransformer { upstream ->
            upstream
                .unsubscribeOn(Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * isReconnect picks what happens next. True means a retry that must end in ConnectSocket or
     * ExchangeToken. False means a periodic check that only reschedules itself or asks for
     * ReconnectSocket.
     */
    private fun checkChatToken(isReconnect: Boolean) {
        // Clears any queued check first, so at most one timer is pending after this call schedules
        // a new one.
        handler.removeMessages(HANDLER_MESSAGE_CHECK_TOKEN)

        fun onError(output: ErrorOutput?) {
            Log.d(TAG, "checkChatToken onResult: error: ${output?.msg}")
            // On a retry, a rejected token makes the stored sign and config stale. Both are
            // dropped and a fresh token exchange is requested. A failed periodic check only asks
            // for a socket reconnect.
            if (isReconnect) {
                ChatManager.chatSignData = null
                Log.d(TAG, "CheckChatToken Failed. Clear chat sign.")
                ChatManager.chatConfigOutput = null
                Log.d(TAG, "CheckChatToken Failed. Clear chat config.")
                chatStepManager.changeState(ChatEvent.ExchangeToken)
            } else {
                chatStepManager.changeState(ChatEvent.ReconnectSocket)
            }
        }

        val token = ChatManager.chatConfigOutput?.token
        // With no usable token there is nothing to verify. A retry goes straight to ConnectSocket,
        // and a periodic check schedules no further timer.
        if (token != null && !token.isBlank()) {
            launchRequest(
                onSuccess = {
                    handler.sendMessageDelayed(Message.obtain().apply { what = HANDLER_MESSAGE_CHECK_TOKEN }, HANDLER_MESSAGE_CHECK_TOKEN_TIME)
                    if (isReconnect) {
                        chatStepManager.changeState(ChatEvent.ConnectSocket)
                    }
                },
                api = {
                    ChatRepository.checkChatToken()
                },
                onError = {
                    onError(it)
                }
            )
            return
        }

        if (isReconnect) {
            chatStepManager.changeState(ChatEvent.ConnectSocket)
        }
    }

    private fun checkIsReconnectAvailable() {
        // Pauses the calling thread one second before each retry decision.
        Thread.sleep(1000)
        val count = mReconnectCount
        mReconnectCount = count + 1
        // The old value is compared before the increment. Counts 0, 1 and 2 allow three retries;
        // the fourth call sees 3 and asks for DestroyService.
        if (count < MAX_RECONNECT_COUNT) {
            Log.d(TAG, "==> ReconnectTime: $mReconnectCount")
            chatStepManager.changeState(ChatEvent.CheckTokenWhenReconnect)
        } else {
            Log.e(TAG, "==> \u8d85\u51fa\u91cd\u65b0\u9023\u7dda\u6b21\u6578\uff0c\u95dc\u9589 ChatService")
            chatStepManager.changeState(ChatEvent.DestroyService)
        }
    }

    private fun checkRoomList(type: ChatPrivateQueryEvent.Type, startMsgInput: ChatPrivateStartMsgInput?) {
        // Writes the requested mute flag into the cached room first, so the UPDATE_ROOM event
        // below carries the new value. A null input makes the lookup key the string "null".
        mRoomInfoList[startMsgInput?.chatUserId.toString()]?.isMute = startMsgInput?.isMute

        val room = mRoomInfoList[startMsgInput?.chatUserId.toString()]
        mRoomInfoList.containsKey(startMsgInput?.chatUserId.toString())
        // A cached room is reused and its messages are loaded. Otherwise START_MESSAGE opens a new
        // chat, and every other type goes to toPrivateMessage.
        if (room != null) {
            EventBus.getDefault().post(ChatPrivateReceiveEvent(ChatPrivateReceiveEvent.Type.UPDATE_ROOM, room))
            getPrivateMsgList(room.roomCode)
        } else if (type == ChatPrivateQueryEvent.Type.START_MESSAGE) {
            startMessage(startMsgInput)
        } else {
            toPrivateMessage(startMsgInput)
        }
    }

    // Parses the red pack from the message content when it has not been set yet
    private fun collectRedPack(chatMessage: ChatMessage?) {
        try {
            // Only messages that have no packet yet are parsed, so an existing packet is never
            // overwritten.
            if (chatMessage?.packet == null && chatMessage != null) {
                var pack: RedPack? = null
                val content = chatMessage.content
                if (content != null) {
                    var parsed: Any? = null
                    // Blank content skips parsing and stores a null packet.
                    if (!content.isBlank()) {
                        parsed = JsonUtils.fromJson(content, GsonProvider.gson(), RedPack::class.java)
                    }
                    pack = parsed as RedPack?
                }
                chatMessage.packet = pack
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun connect() {
        // A socket cannot be opened without config; the manager is asked to load it, and connect
        // is expected to run again afterwards.
        if (ChatManager.chatConfigOutput == null) {
            chatStepManager.changeState(ChatEvent.InitChatConfig)
            return
        }

        // An open client is kept; only the public and live chat subscriptions are made again.
        if (mStompClient?.isConnected == true) {
            subscribePublicChat()
            subscribeLiveChat()
            return
        }

        val wsUrl = AppConfigManager.appConfig.chatHost?.replace("https", "wss") + "/webchat/websocket?sid=" + (ChatManager.chatConfigOutput?.sid ?: "")

        val mOkHttpClient = try {
            val cookieJar = ConnectionPool()
            HttpClientUtils.configure(OkHttpClient()).newBuilder().let {
                // Up to 16 parallel requests per host. OkHttp's own retry is turned off, so
                // failures reach the state machine instead.
                it.dispatcher(Dispatcher().also { dispatcher ->
                    dispatcher.maxRequestsPerHost = 16
                }).connectionPool(cookieJar).retryOnConnectionFailure(false)
            }.let {
                // The 30-second pingInterval keeps the WebSocket alive at the OkHttp level, on top
                // of the 10-second STOMP heartbeats set below.
                it.connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .pingInterval(30, TimeUnit.SECONDS)
            }.addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    return chain.proceed(chain.request())
                }
            }).build()
        } catch (e: Exception) {
            e.printStackTrace()
            // If the HTTP client cannot be built, the manager is asked for a socket retry instead
            // of a throw.
            chatStepManager.changeState(ChatEvent.ReconnectSocket)
            return
        }

        // Old subscriptions are reset before the previous client is dropped, so none stay bound to
        // a socket that is closing.
        resetSubscriptions()

        mStompClient?.disconnect()

        // Both sides promise a heartbeat every 10000 ms. A null client from Stomp.over leads to a
        // retry, like a build failure.
        val client = Stomp.over(Stomp.ConnectionProvider.OKHTTP, wsUrl, null, mOkHttpClient)?.apply {
            withClientHeartbeat(10000)
                .withServerHeartbeat(10000)
        } ?: run {
            chatStepManager.changeState(ChatEvent.ReconnectSocket)
            return
        }

        (mCompositeDisposable ?: CompositeDisposable().also { mCompositeDisposable = it }).add(
            client.lifecycle()
                .doOnError { e -> Log.d(TAG, "connect doOnError: ${e.message}") }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    when (event.type) {
                        // Only OPENED is acted on. It clears the retry budget and starts the token
                        // exchange; close and error events pass without action here.
                        LifecycleEvent.Type.OPENED -> {
                            mReconnectCount = 0
                            chatStepManager.changeState(ChatEvent.ExchangeToken)
                        }
                        else -> {
                        }
                    }
                }
        )

        // The headers send the session id, current language, room id and token, so the server can
        // tie this socket to the logged-in chat session.
        client.connect(
            arrayListOf<StompHeader>().apply {
                add(StompHeader("id", "sub-" + timesTamp))
                add(StompHeader("lang", AppConfigManager.currentLocaleType.langCode))
                add(StompHeader("roomId", "" + ChatManager.chatConfigOutput?.room?.id))
                add(StompHeader("token", ChatManager.chatConfigOutput?.token))
                add(StompHeader("Content-Type", "application/json"))
            }
        )

        // The new client replaces the old one only after connect has been called; the ON_ATTACH
        // reconnect and the isConnected check above use this reference.
        mStompClient = client
    }
}
