/*
 * Keeps one STOMP-over-WebSocket chat connection alive inside an Android service and turns its
 * traffic into EventBus events. Setup is a chain of ChatEvent steps passed to ChatStepManager,
 * which is built with execute as its callback: fetch the chat sign, fetch the chat config,
 * connect, subscribe to the public and live channels, then on the init payload reset the retry
 * count and start a token check every 30 seconds. Socket and send failures go to ReconnectSocket,
 * which releases the client and retries through a token check until MAX_RECONNECT_COUNT is used
 * up, then stops the service. Incoming payloads are routed by JoinType and a resType field to
 * handlers that post events. UI requests arrive as EventBus events and leave as STOMP SEND frames
 * carrying the shared headers from getHeader, while ChatManager holds the sign and config that
 * every step reads and writes.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import chattime.ChatTimeGuard
import app.constants.SoundRes
import app.constants.StringRes
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.JsonUtils
import app.coroutine.launchFlow
import app.coroutine.launchRequest
import app.coroutine.toJson
import app.util.SoundPoolUtil
import com.squareup.moshi.Types
import core.AppContext
import io.reactivex.CompletableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import parser.GsonParser
import resource.R
import serializer.moshi
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatMessagePreviewInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatPrivateSendMsgInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatPrivateStartMsgInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatLiveMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateRoom
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.ChatUnreadCountEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.LogoutEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatDataEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatGroupRequestEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatLiveReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatLiveRequestEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatPrivateBannedEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatPrivateQueryEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatPrivateReceiveEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatSendToServerEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatServerCloseEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatStateEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatSystemMessageEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatUIEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.LiveChatSendToServerEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.ChatMessageType
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.LiveMsgEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.ServerChatMessage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.CreateGroupEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.InviteGroupEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.JoinGroupEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.SendGroupMessageEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.UpdateGroupEntity
import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

/*
 * The one copy of ChatService (it also stands in ChatService.kt and ChatService.3.kt to .8.kt,
 * which stay out of the build): this file's members, and the members of the others that callers
 * use. Where two copies hold a member of the same name, this file's is kept, except where it rests
 * on classes or members that exist nowhere or bypasses ChatStepManager; then the other copy's is
 * here instead (handleChatPrivateMessage from .5; subscribePublicChat, subscribeLiveChat from .7;
 * checkChatToken, checkIsReconnectAvailable from ChatService.kt; releaseSocket from .6).
 */

class ChatService : BaseService() {

    /**
     * The current STOMP client. connect creates it and releaseSocket disposes of it and sets it
     * back to null, so every send through it is a no-op between a release and the next connect.
     */
    private var mStompClient: StompClient? = null

    /**
     * Public chat history, replaced whole by each init payload and then grown by handleChatMessage
     * and collectRedPack. filterMessageChat and removeAllPreviousNormalChatMessage also delete
     * entries from its list in place.
     */
    private var mServerChatMessage: ServerChatMessage? = null

    /**
     * Reconnect attempts since the last ResetRetry. checkIsReconnectAvailable raises it and
     * compares the old value against MAX_RECONNECT_COUNT.
     */
    private var mReconnectCount = 0

    /**
     * Holds every subscription of the current connection: lifecycle, channels, private rooms and
     * group rooms. A new one is made per connect, and disposing it in releaseSocket ends all of
     * them at once.
     */
    private var mCompositeDisposable: CompositeDisposable? = null

    /**
     * Private rooms the user has entered, keyed by chatUserId as a string. It is also the "already
     * subscribed" check in enterPrivateRoom, so replacing it in releaseSocket makes rooms
     * subscribe again after a reconnect.
     */
    private var mRoomInfoList: MutableMap<String, ChatPrivateRoom.Room> = LinkedHashMap()

    /**
     * Group-room subscriptions keyed by groupId, kept so that subscribeServerGroupRoomMessage
     * subscribes each group only once and disubscribeServerGroupRoomMessage can drop them
     * together.
     */
    private var mGroupRoomDisposables: HashMap<String, Disposable> = HashMap()

    /**
     * Runs on the main looper. Only a message whose what is HANDLER_MESSAGE_CHECK_TOKEN does
     * anything: it asks for a token check while connected. Every message is reported as handled.
     */
    val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == HANDLER_MESSAGE_CHECK_TOKEN) {
            getChatStepManager().changeState(ChatEvent.CheckTokenWhileConnected)
        }
        true
    }

    /**
     * Last private room list parsed from a resType 0 payload on the user topic.
     */
    private var mChatPrivateRoom: ChatPrivateRoom? = null


    /**
     * Live channel subscriptions keyed by destination url. A url found here is not subscribed
     * again, and unsubscribeChannel looks up its disposable here.
     */
    private val mSubscribedMap = mutableMapOf<String, Disposable>()


    /** Channels waiting to be subscribed, in request order, with the type each was requested with. */
    private val mSubscribeChannelPending: MutableMap<String, JoinType> = linkedMapOf()


    /**
     * Set once when the service is created, so every channel subscribed by this instance sends the
     * same "sub-" id header.
     */
    private var timesTamp = Date(System.currentTimeMillis()).time

    /**
     * Started as soon as the service is constructed and quit in onDestroy.
     */
    private val handlerThread = HandlerThread(ChatService::class.java.simpleName).apply {
        start()
    }

    /**
     * Created on first use. The first lambda lets the step manager run execute for each event, and
     * the second lets it stop the service.
     */
    private val chatStepManagerDelegate = lazy { ChatStepManager({ execute(it) }) { stopSelf() } }

    /**
     * Names the channel a payload came from. getSocketMsg uses it to pick the handler, and OTHER
     * has no handler.
     */
    enum class JoinType {
        APP_INIT, // App主題
        USER_QUEUE, // App私人的Topic
        SERVER_MESSAGE, // App公共聊天訊息
        USER_TOPIC, // 訊息 ACK 返回使用
        USER_GROUP_TOPIC, // 群組主頻
        SERVER_GROUP_ROOM, // 通知 (系統通知/提示訊息/群主等相關事件)
        SERVER_LIVE_GAME_MESSAGE, // 即時聊天訊息
        USER_LIVE_GAME_TOPIC, // 即時聊天ACK 返回使用
        OTHER,
    }

    /**
     * Inserts a date-header entry before the first message of each new day, keeping the input
     * order. For example, three messages, two on one day and one on the next, become five entries:
     * header, msg, msg, header, msg. Each header takes its curTime from the message that follows
     * it. A null input gives an empty list.
     */
    private fun createGroupDateMsgList(
        msgList: MutableList<ChatPrivateMessage.Msg?>?,
    ): MutableList<ChatPrivateMessage.Msg?> {
        val msgGroupBydate = mutableListOf<ChatPrivateMessage.Msg?>()
        // Starts as null, so a leading message whose date is also null (a null message, or one
        // without curTime) gets no header.
        var currentDate: String? = null
        msgList?.forEach {
            val msgDate = it.msgDate
            // Only a change of day between neighbours adds a header. Unsorted input can therefore
            // show the same day more than once.
            if (msgDate != currentDate) {
                // A placeholder entry marked by isDateMsgType; it has no content of its own
                // besides the copied time.
                val fakerMsg = ChatPrivateMessage.Msg().apply {
                    this.isDateMsgType = true
                    this.curTime = it?.curTime
                }
                msgGroupBydate.add(fakerMsg)
                currentDate = msgDate
            }
            msgGroupBydate.add(it)
        }
        return msgGroupBydate
    }

    /**
     * Subscribes to one private room's message channel, unless that chatUserId is already in
     * mRoomInfoList. handleChatPrivateRoom must call this before storing the room, or the check
     * would always skip.
     */
    @SuppressLint("CheckResult")
    private fun enterPrivateRoom(roomCode: String?, chatUserId: String) {
        Log.i(TAG, "enterPrivateRoom: roomCode ==> $roomCode , chatUserId ==> $chatUserId")
        // A cached room means its channel is already live on this connection.
        mRoomInfoList[chatUserId]?.let {
            //already subscribed.
            return
        }
        // The subscription joins mCompositeDisposable, so releaseSocket ends it along with the
        // rest of the connection.
        mStompClient?.topic("/server/privateRoom/$roomCode/message", getHeader())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(Consumer { topicMessage ->
                val response = topicMessage.payload
                handleChatPrivateMessage(response)
            }, Consumer { throwable ->
                Log.e(TAG, "建立私聊訊息通道 失敗 : ", throwable)
                // A broken private-room stream is handled like a dropped socket.
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            })?.let { mCompositeDisposable?.add(it) }

    }

    /**
     * Removing from a CompositeDisposable also disposes the entry, so this ends every group-room
     * subscription before the map is emptied.
     */
    private fun disubscribeServerGroupRoomMessage() {
        mGroupRoomDisposables.entries.forEach {
            mCompositeDisposable?.remove(it.value)
        }
        mGroupRoomDisposables.clear()
    }

    /**
     * Builds a new STOMP client on the config's api url and opens it. The connection steps go on
     * from the lifecycle callback, not from this method's return.
     */
    private fun connect() {
        // Drops any earlier client and its subscriptions first, so only one connection and one set
        // of channels exist at a time.
        releaseSocket()
        try {
            // Client and server heartbeats are both 19 000 ms (1000 * 19).
            mStompClient = Stomp.over(
                ChatManager.chatConfigOutput?.api,
                Stomp.ConnectionProvider.OKHTTP,
                false
            ).withClientHeartbeat(1000 * 19)
                .withServerHeartbeat(1000 * 19)
            // A fresh container for this connection; releaseSocket disposed of the previous one.
            mCompositeDisposable = CompositeDisposable()

            // Subscribes to lifecycle events before connect is called, so the OPENED event is not
            // missed.
            val lifecycleDisposable = mStompClient?.lifecycle()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { lifecycleEvent ->
                    Log.d(TAG, "connect: type: ${lifecycleEvent.type}")
                    Log.d(TAG, "connect: message: ${lifecycleEvent.message}")
                    Log.d(TAG, "connect: exception: ${lifecycleEvent.exception}")
                    Log.d(
                        TAG,
                        "connect: handshakeResponseHeaders: ${lifecycleEvent.handshakeResponseHeaders}"
                    )
                    // OPENED starts the channel subscriptions. Every other lifecycle type, such as
                    // closed or error, is treated as a lost connection.
                    when (lifecycleEvent.type) {
                        ua.naiksoftware.stomp.dto.LifecycleEvent.Type.OPENED -> {
                            Log.d(TAG, "Stomp connection opened")

                            // Public channels come first, and the /app/init reply among them is
                            // what finally resets the retry count.
                            subscribePublicChat()
                            subscribeLiveChat()
                        }
                        else -> {
                            // Because releaseSocket disposes this lifecycle subscription, the old
                            // client's later events are not seen after the reconnect begins.
                            Log.d(
                                TAG,
                                "Stomp connection ${lifecycleEvent.type} ==> ${lifecycleEvent.exception}"
                            )
                            lifecycleEvent.exception?.printStackTrace()
                            getChatStepManager().changeState(ChatEvent.ReconnectSocket)
                        }
                    }
                }

            // Adding it to the container lets releaseSocket end it together with the channel
            // subscriptions.
            lifecycleDisposable?.let { mCompositeDisposable?.add(it) }
            // The same shared headers used for sends are also sent with the CONNECT frame.
            mStompClient?.connect(getHeader())
        } catch (e: Exception) {
            Log.e(TAG, "連接發生錯誤，將進行抓取Token")
            // A failure while building or connecting goes into the normal reconnect and retry
            // path.
            getChatStepManager().changeState(ChatEvent.ReconnectSocket)
        }
    }

    /**
     * Carries out one step for ChatStepManager. Most branches start async work whose callbacks
     * pick the next event, and the ChatStateEvent posts let the UI follow progress.
     */
    private fun execute(event: ChatEvent) {
        when (event) {
            ChatEvent.InitChatConfig -> {
                getChatConfig()
                EventBus.getDefault().post(ChatStateEvent(ChatStateEvent.ChatStep.CHAT_CONFIG))
            }
            ChatEvent.ExchangeToken -> {
                getChatSign()
                EventBus.getDefault().post(ChatStateEvent(ChatStateEvent.ChatStep.CHAT_SIGN))
            }
            ChatEvent.ConnectSocket -> {
                connect()
                EventBus.getDefault().post(ChatStateEvent(ChatStateEvent.ChatStep.CHAT_CONNECT))
            }
            ChatEvent.CheckTokenWhileConnected -> {
                checkChatToken(false)
            }
            // A deliberate disconnect does not retry: it releases the socket and then moves on to
            // destroying the service.
            ChatEvent.DisconnectSocket -> {
                releaseSocket()
                EventBus.getDefault().post(ChatStateEvent(ChatStateEvent.ChatStep.CHAT_DISCONNECT))
                getChatStepManager().changeState(ChatEvent.DestroyService)
            }
            ChatEvent.CheckTokenWhenReconnect -> {
                checkChatToken(true)
            }
            // Reached once the init payload has been handled. It resets the retry budget and
            // schedules the first token check 30 s later; 200 is the same value as
            // HANDLER_MESSAGE_CHECK_TOKEN.
            ChatEvent.ResetRetry -> {
                mReconnectCount = 0
                // Delay 30000 ms matches HANDLER_MESSAGE_CHECK_TOKEN_TIME, the interval
                // checkChatToken re-arms after each successful check.
                handler.sendEmptyMessageDelayed(200, 30000)
                EventBus.getDefault().post(ChatStateEvent(ChatStateEvent.ChatStep.CHAT_CONNECTED))
            }
            // Tears the client down before deciding whether another attempt is allowed.
            ChatEvent.ReconnectSocket -> {
                releaseSocket()
                EventBus.getDefault().post(ChatStateEvent(ChatStateEvent.ChatStep.CHAT_RECONNECT))
                checkIsReconnectAvailable()
            }
            ChatEvent.DestroyService -> {
                this.stopSelf()
            }
            // Nothing to run for this step here.
            ChatEvent.CreateService -> {

            }
        }
    }

    /**
     * Decides whether a public message is shown: it returns the message, possibly with fields
     * changed, to keep it, or null to drop it. Several types only cause side effects (events,
     * state in ChatManager, list edits) and are then dropped. Any type not listed falls into the
     * else branch and is dropped.
     */
    private fun filterMessageChat(chatMessage: ChatMessage?): ChatMessage? {
        if (chatMessage == null) {
            return null
        }
        // Attaches the matching role from the config by roleId, or null when no role matches,
        // before any branch reads chatMessage.role.
        val roleList = ChatManager.chatConfigOutput?.roleList
        val role = roleList?.firstOrNull { it.id == chatMessage.roleId }
        chatMessage.role = role

        // Types are compared by their type values; each branch either falls through to return the
        // message or returns null early.
        when (chatMessage.chatType) {
            //一般或紅包訊息
            ChatMessageType.TEXT_IMAGE_VOICE.type -> {
            }

            //用戶進群公告
            ChatMessageType.USER_ENTER_CHAT.type -> {
                EventBus.getDefault().post(
                    ChatDataEvent(ChatDataEvent.DataType.USER_ENTER_ANNOUNCE, chatMessage)
                )
                // Marks the sender's cached private room as online (1). Leaving sets it to 0.
                updateRoomInfoList(chatMessage, 1)
                return null
            }

            //用戶離群公告
            ChatMessageType.USER_LEAVE_CHAT.type -> {
                EventBus.getDefault().post(
                    ChatDataEvent(ChatDataEvent.DataType.USER_LEAVE_CHAT, chatMessage)
                )
                updateRoomInfoList(chatMessage, 0)
                return null
            }

            //禁言
            ChatMessageType.SPEAKING_BANNED.type -> {
                // Runs for every ban message, before the target is checked, and removes the banned
                // user's earlier text messages from the stored history.
                removeAllPreviousNormalChatMessage(chatMessage)
                // A ban aimed at the current user (same fk) is kept in the list and also sets the
                // banned state. A ban of anyone else only asks the UI to refresh.
                val isMySelf = chatMessage.fk == ChatManager.chatConfigOutput?.fk
                if (isMySelf) {
                    ChatManager.setSpeakingBannedState()
                    EventBus.getDefault().post(ChatSystemMessageEvent(4, chatMessage))
                    EventBus.getDefault()
                        .post(ChatPrivateBannedEvent(true, chatMessage.chatUserId))
                } else {
                    // The history was just edited, so the UI redraws and the ban itself is not
                    // shown.
                    EventBus.getDefault().post(ChatDataEvent(ChatDataEvent.DataType.REFRESH_MSG))
                    return null
                }
            }

            //解除禁言
            ChatMessageType.CANCEL_SPEAKING_BANNED.type -> {
                // Only an unban of the current user is shown; it clears the banned state and tells
                // the private chat screens.
                val isMySelf = chatMessage.fk == ChatManager.chatConfigOutput?.fk
                if (isMySelf) {
                    ChatManager.cancelSpeakingBannedState()
                    EventBus.getDefault().post(ChatSystemMessageEvent(5, chatMessage))
                    EventBus.getDefault()
                        .post(ChatPrivateBannedEvent(false, chatMessage.chatUserId))
                } else {
                    return null
                }
            }

            //隱藏一般用戶下注訊息
            ChatMessageType.BET_FOLLOWED.type -> {
                // Bet-followed messages are hidden when the user chose to hide other users' bets.
                if (ChatManager.loadIsHideOtherBet()) {
                    return null
                }
            }

            //方案管理員訊息
            ChatMessageType.PLAN_ADMIN_MSG.type -> {
                // Gives a plan-admin message a default role style when the config has none for it,
                // and always replaces its nickname with the localized plan admin name.
                if (chatMessage.role == null) {
                    val emptyRole = ChatConfigOutput.Role().apply {
                        bgColor = "#5169De;#EBE8FF"
                        textColor = "#5169De"
                    }
                    chatMessage.role = emptyRole
                }
                // The nickname shown comes from resources, not from the server payload.
                chatMessage.nickName = resources.getString(R.string.plan_admin_nickname)
            }

            //會員帶單訊息
            ChatMessageType.SYSTEM_PRIVATE_MSG.type -> {
            }

            //開啟或關閉聊天室
            ChatMessageType.CHAT_TIME.type -> {
                // ChatTimeGuard picks one of the two callbacks for this message. The first marks
                // chat time as open, the second as closed.
                ChatTimeGuard().guard(chatMessage, {            //start chat
                    ChatManager.setChatTimeState(true)
                }, {
                    ChatManager.setChatTimeState(false)
                })
                // The message is also kept in the list after the system-message event is posted.
                EventBus.getDefault().post(ChatSystemMessageEvent(8, chatMessage))
            }

            //刪除訊息
            ChatMessageType.CANCEL_SYSTEM_MSG.type -> {
                //將其從原始資料中刪除
                val id = chatMessage.content?.toInt()
                // The id to delete is read from the message content. Every stored entry with that
                // id is collected first and removed afterwards, so the list is not changed while
                // filterTo walks it.
                val previousMessage = mServerChatMessage?.messageList?.filterTo(mutableListOf()) {
                    it.id == id
                }
                previousMessage?.forEach {
                    mServerChatMessage?.messageList?.remove(it)
                }
                //通知其更新
                EventBus.getDefault().post(ChatDataEvent(ChatDataEvent.DataType.DELETE_MSG))
                return null
            }

            // Red-packet system messages are stored right away and then also returned, so callers
            // see them too.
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
                // Posts the notice and stops the service, but still returns the message to the
                // caller.
                EventBus.getDefault().post(ChatSystemMessageEvent(13, chatMessage))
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
                // Win info never enters the list. It is shown through its own event, and only when
                // the user enabled it.
                if (ChatManager.loadIsShowWinBet()) {
                    EventBus.getDefault().post(
                        ChatDataEvent(ChatDataEvent.DataType.SHOW_WIN_INFO, chatMessage)
                    )
                }
                // Dropped in both cases.
                return null
            }

            // Sends the new role to listeners: blank content sends null, otherwise the content is
            // parsed as a Role.
            ChatMessageType.UPDATE_ROLE.type -> {
                EventBus.getDefault().post(
                    ChatDataEvent(
                        chatMessage.content.run {
                            // Returns from run only, so the event still posts, with a null
                            // payload.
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
                // Unknown types are not shown.
                return null
            }
        }
        return chatMessage
    }

    /**
     * Appends a message to the stored history, creating the history if no init payload has arrived
     * yet, and re-sorts it. When ServerChatMessage reports that a full refresh is needed, the UI
     * reloads and that flag is reset. Otherwise the UI only appends.
     */
    private fun collectRedPack(chatMessage: ChatMessage) {
        if (mServerChatMessage == null) {
            mServerChatMessage = ServerChatMessage()
        }
        mServerChatMessage?.addMessage(chatMessage)
        mServerChatMessage?.sort()
        // Not null at this point, since it was created just above if it was missing.
        if (mServerChatMessage!!.isNeedRefresh) {
            EventBus.getDefault().post(ChatDataEvent(ChatDataEvent.DataType.REFRESH_MSG))
            mServerChatMessage?.setInitValue()
        } else {
            EventBus.getDefault().post(ChatDataEvent(ChatDataEvent.DataType.ADD_MSG))
        }
    }

    /**
     * Removes, from the stored history, text messages by the same chatUserId with a smaller id
     * than the ban message; null ids count as 0. Example: a ban with id 10 found at index 5 scans
     * entries 0 to 4 and removes a text message with id 7 from the same user, but keeps one with
     * id 12. Nothing happens while there is no history.
     */
    private fun removeAllPreviousNormalChatMessage(chatMessage: ChatMessage) {
        val messageList = mServerChatMessage?.messageList
        //避免只被封鎖一種 loop 不用那麼長
        val index = messageList?.indexOf(chatMessage)
        // Index 0, or -1 when the ban message is not stored, scans the whole list. Otherwise only
        // the entries before the ban message are scanned. A candidate must be a text message from
        // the same chatUserId with a smaller id, with null ids counting as 0.
        val previousMsgList = when (index) {
            // Both cases use the same filter, only the range scanned differs.
            0, -1 -> {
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
                // subList is a view, so the matches are copied into a new list first and only
                // removed from messageList afterwards.
                messageList?.subList(0, index)?.filterTo(mutableListOf()) {
                    it.chatType == ChatMessageType.TEXT_IMAGE_VOICE.type &&
                            chatMessage.chatUserId == it.chatUserId &&
                            chatMessage.id ?: 0 > it.id ?: 0
                }
            }
        }
        // Removal uses the list's equality check, so an equal entry elsewhere in the list may be
        // the one removed.
        previousMsgList?.forEach {
            messageList?.remove(it)
        }
    }

    /**
     * Builds a new list on each call from ChatManager's current values, so callers can append
     * their own destination header without affecting other sends.
     */
    private fun getHeader(): ArrayList<StompHeader> {
        val headers = ArrayList<StompHeader>()
        headers.add(StompHeader("userToken", ChatManager.getChatUserToken()))
        headers.add(StompHeader("isAnonymous", ChatManager.isAccountAnonymous().toString()))
        headers.add(StompHeader("roomCode", ChatManager.getRoomCode()))
        headers.add(StompHeader("loginUser", ChatManager.getChatUsername()))
        headers.add(StompHeader("userLevelName", ChatManager.getChatLevelName()))
        headers.add(StompHeader("loginIp", ChatManager.getIp()))
        headers.add(StompHeader("liveStreamId", ChatManager.getLiveStreamId()))
        return headers
    }

    /**
     * Handed to bound clients so they get this service instance directly.
     */
    inner class LocalBinder : Binder() {
        val service: ChatService
            get() = this@ChatService
    }

    /**
     * Private-chat requests are handled on the main thread. Room-opening requests go through
     * checkRoomList, which reuses a cached room when one exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatPrivateQueryEvent) {
        Log.i(TAG, "ChatPrivateEvent: ${event.type?.name}")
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

    /**
     * Runs on the thread that posted the event. Each group request becomes one STOMP send, except
     * the two group-room cases, which subscribe or unsubscribe locally. The entities for create,
     * invite, join, send and update are passed as they are.
     */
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

    /**
     * Event types are compared by ordinal. Bet push only flips a flag on the cached config and
     * sends nothing.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(event: ChatSendToServerEvent) {
        Log.d(TAG, "eventType = :${event.eventType}")

        when (event.eventType) {
            ChatSendToServerEvent.DataType.SEND_MSG.ordinal -> {
                sendMes(event.content ?: "")
            }
            ChatSendToServerEvent.DataType.PUSH_BET_OPEN.ordinal -> {
                // Stored as the strings "1" and "0" on the config object.
                ChatManager.chatConfigOutput?.pushBet = "1"
            }
            ChatSendToServerEvent.DataType.PUSH_BET_CLOSED.ordinal -> {
                ChatManager.chatConfigOutput?.pushBet = "0"
            }
        }
    }

    /**
     * Logging out stops the service; onDestroy then releases the socket and clears the chat data.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(event: LogoutEvent) {
        Log.i(TAG, "LogoutEvent")
        stopSelf()
    }

    /**
     * Text and sticker messages take the same path, as a raw body sent to /app/send.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(event: LiveChatSendToServerEvent) {
        Log.d(TAG, "eventType = :${event.eventType}")

        when (event.eventType) {
            LiveChatSendToServerEvent.DataType.SEND_MSG.ordinal -> {
                sendMes(event.content ?: "")
            }
            LiveChatSendToServerEvent.DataType.SEND_STICKER.ordinal -> {
                sendMes(event.content ?: "")
            }
        }
    }

    /**
     * Live requests: unsubscribe from the live channels, ask the current client to reconnect, or
     * send a live message.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(event: ChatLiveRequestEvent) {
        Log.e(TAG, "ChatLiveRequestEvent: ${event.type?.name}")
        when (event.type) {
            ChatLiveRequestEvent.Type.UNSUBSCRIBE_LIVE_MSG -> {
                unSubscribeLive()
            }
            ChatLiveRequestEvent.Type.ON_ATTACH_TO_ACTIVITY -> {
                // Calls reconnect on the existing client; it does nothing while no client exists.
                mStompClient?.reconnect()
            }
            ChatLiveRequestEvent.Type.LIVE_SEND_MESSAGE -> {
                liveChatSendMessage(event.mLiveMsgEntity)
            }
            else -> {
            }
        }
    }

    /**
     * Shared threading for every Completable send: subscribe on io, deliver results on the main
     * thread, and dispose on computation.
     */
    private fun applySchedulers(): CompletableTransformer {
        return CompletableTransformer { upstream ->
            upstream
                .unsubscribeOn(Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Checks the chat token with the server. While connected (isReconnect false), success re-arms
     * the 30 s check and failure reconnects. During a reconnect (true), success goes on to
     * ConnectSocket, and failure wipes sign and config and starts again from ExchangeToken.
     */
    private fun checkChatToken(isReconnect: Boolean) {
        // Cancels any pending check first, so at most one delayed check is queued.
        handler.removeMessages(HANDLER_MESSAGE_CHECK_TOKEN)

        // A failure during a reconnect wipes the cached sign and config, so the next steps fetch
        // both again.
        fun onError(output: ErrorOutput?) {
            Log.d(TAG, "checkChatToken onResult: error: ${output?.msg}")
            if (isReconnect) {
                ChatManager.chatSignData = null
                Log.d(TAG, "CheckChatToken Failed. Clear chat sign.")
                ChatManager.chatConfigOutput = null
                Log.d(TAG, "CheckChatToken Failed. Clear chat config.")
                getChatStepManager().changeState(ChatEvent.ExchangeToken)
            } else {
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            }
        }

        // Without a non-blank token there is nothing to check; no request is made and the
        // reconnect path goes straight to connecting.
        val token = ChatManager.chatConfigOutput?.token
        if (token != null && !token.isBlank()) {
            // Both outcomes arrive in callbacks, so the next step is chosen there and this method
            // returns at once.
            launchRequest(
                onSuccess = {
                    handler.sendMessageDelayed(Message.obtain().apply { what = HANDLER_MESSAGE_CHECK_TOKEN }, HANDLER_MESSAGE_CHECK_TOKEN_TIME)
                    if (isReconnect) {
                        getChatStepManager().changeState(ChatEvent.ConnectSocket)
                    }
                },
                api = {
                    ChatCheckTokenRequest()()
                },
                onError = {
                    onError(it)
                }
            )
            // Keeps the no-token path below from running as well.
            return
        }

        // While connected with no token, nothing is scheduled, so periodic checks stop until the
        // next ResetRetry.
        if (isReconnect) {
            getChatStepManager().changeState(ChatEvent.ConnectSocket)
        }
    }

    /**
     * Allows MAX_RECONNECT_COUNT attempts before giving up. The count is compared before it is
     * raised: with 3, the values 0, 1 and 2 lead to a retry, and the fourth call sees 3 and
     * destroys the service. Only ResetRetry sets it back to 0.
     */
    private fun checkIsReconnectAvailable() {
        // Waits one second on the calling thread before every attempt.
        Thread.sleep(1000)
        val count = mReconnectCount
        mReconnectCount = count + 1
        // Example: after two failed attempts mReconnectCount is 2, so this call still retries and
        // leaves it at 3.
        if (count < MAX_RECONNECT_COUNT) {
            Log.d(TAG, "==> ReconnectTime: $mReconnectCount")
            getChatStepManager().changeState(ChatEvent.CheckTokenWhenReconnect)
        } else {
            Log.e(TAG, "==> \u8d85\u51fa\u91cd\u65b0\u9023\u7dda\u6b21\u6578\uff0c\u95dc\u9589 ChatService")
            getChatStepManager().changeState(ChatEvent.DestroyService)
        }
    }

    /**
     * Opens a private chat with a user. If a room for that chatUserId is cached, its mute flag is
     * updated, the UI is told, and its message list is requested. Otherwise a new room is asked
     * for, with the endpoint chosen by the request type. A null chatUserId becomes the key "null".
     */
    private fun checkRoomList(type: ChatPrivateQueryEvent.Type, startMsgInput: ChatPrivateStartMsgInput?) {
        // The mute flag is copied onto the cached room before the room is posted, so the UI gets
        // the current value.
        mRoomInfoList[startMsgInput?.chatUserId.toString()]?.isMute = startMsgInput?.isMute

        val room = mRoomInfoList[startMsgInput?.chatUserId.toString()]
        mRoomInfoList.containsKey(startMsgInput?.chatUserId.toString())
        // A cached room needs no server round trip to open; only its messages are fetched.
        if (room != null) {
            EventBus.getDefault().post(ChatPrivateReceiveEvent(ChatPrivateReceiveEvent.Type.UPDATE_ROOM, room))
            getPrivateMsgList(room.roomCode)
        } else if (type == ChatPrivateQueryEvent.Type.START_MESSAGE) {
            startMessage(startMsgInput)
        } else {
            toPrivateMessage(startMsgInput)
        }
    }

    /**
     * Gets the chat config, reusing ChatManager's copy when present. Logged-in users need sign
     * data first and are sent back to ExchangeToken without it. Guests send a sign built from the
     * channel name with guestUser set to 1. Success stores the config and moves on to
     * ConnectSocket; error code 1201 clears the sign and goes to ExchangeToken; any other failure
     * reconnects.
     */
    private fun getChatConfig() {
        Log.d("ChatService", "getChatConfig: ChatManager.getChatConfigOutput() == null: ${ChatManager.chatConfigOutput == null}")
        if (ChatManager.chatConfigOutput == null) {
            // Holds the sign payload to send, or ends the method early for a logged-in user.
            val chatSignData = if (LoginManager.isLogin()) {
                if (ChatManager.chatSignData == null) {
                    getChatStepManager().changeState(ChatEvent.ExchangeToken)
                    return
                }
                // If the sign has no t part, the method returns without choosing a next step.
                ChatManager.chatSignData?.t ?: return
            } else {
                // Guests get a locally built sign instead of one from the server.
                ChatSignData.TClass().apply {
                    platCode = AppGlobals.instance.channelName
                    guestUser = 1
                }
            }
            this.launchFlow(onError = {
                Log.e("ChatService", "聊天室初始化 失敗!!! error:${it.toErrorOutput().msg}")
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            }, request = {
                ChatConfigRequest(chatSignData)()
            }) {
                // A response without a room is thrown as an error and is not stored.
                if (it.isSuccessful) {
                    Log.i("ChatService", "聊天室初始化 成功!!! ")
                    val output = it.body()
                    if (output?.room == null) throw Exception()
                    ChatManager.chatConfigOutput = output
                    // Speaking is allowed only when the server's chatSpeak is true and the room's
                    // isSpeak is "1"; any other mix stores false.
                    ChatManager.chatConfigOutput?.chatSpeak = ChatManager.chatConfigOutput?.chatSpeak == true && ChatManager.chatConfigOutput?.room?.isSpeak == "1"
                    EventBus.getDefault().post(ChatDataEvent(ChatManager.chatConfigOutput))
                    getChatStepManager().changeState(ChatEvent.ConnectSocket)
                } else {
                    val errorMsg = it.toErrorOutput()
                    Log.e("ChatService", "聊天室初始化 失敗!!! error:${errorMsg.msg}")
                    // 1201 leads to a fresh sign exchange; any other code takes the reconnect
                    // path.
                    when (errorMsg.code) {
                        1201 -> {
                            Log.e("ChatService", "聊天室初始化 失敗 token過期! 重新獲取中")
                            ChatManager.chatSignData = null
                            Log.d("ChatService", "GetChatConfig Failed. Clear chat sign.")
                            getChatStepManager().changeState(ChatEvent.ExchangeToken)
                        }
                        else -> getChatStepManager().changeState(ChatEvent.ReconnectSocket)
                    }
                }
            }
        } else {
            // A cached config skips the request, but the UI still receives it before the
            // connection starts.
            EventBus.getDefault().post(ChatDataEvent(ChatManager.chatConfigOutput))
            getChatStepManager().changeState(ChatEvent.ConnectSocket)
        }
    }

    /**
     * Fetches fresh sign data when a logged-in user has none. Otherwise it reposts what
     * ChatManager holds, which may be null for guests, and goes straight on to InitChatConfig.
     */
    private fun getChatSign() {
        Log.d("ChatService", "getChatSign: ChatManager.getChatSignData() == null: ${ChatManager.chatSignData == null}")
        if (ChatManager.chatSignData == null && LoginManager.isLogin()) {
            Log.d("ChatService", "Before GetChatSign. Clear chat config.")
            // Clearing the config here makes getChatConfig request a new one that matches the new
            // sign.
            ChatManager.chatConfigOutput = null

            this.launchFlow(onError = {
                Log.e("ChatService", "獲取 聊天室登入參數 失敗!!!")
                ChatManager.chatSignData = null
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            }, request = {
                ChatSignRequest()()
            }) {
                Log.i("ChatService", "獲取 聊天室登入參數 成功!!!")
                // Stored before InitChatConfig runs, since getChatConfig reads it from
                // ChatManager.
                ChatManager.chatSignData = it
                EventBus.getDefault().post(ChatDataEvent(ChatManager.chatSignData))
                getChatStepManager().changeState(ChatEvent.InitChatConfig)
            }
        } else {
            // Guests reach here with no sign; getChatConfig builds their sign itself.
            EventBus.getDefault().post(ChatDataEvent(ChatManager.chatSignData))
            getChatStepManager().changeState(ChatEvent.InitChatConfig)
        }
    }

    /**
     * Shared entry point for moving between steps. The first call creates the manager.
     */
    internal fun getChatStepManager(): ChatStepManager {
        return chatStepManagerDelegate.value
    }

    /**
     * Asks the server for the live game chat history of the current game. Unlike most sends, it
     * builds its own headers (language, room id, token) instead of using getHeader. The reply is
     * expected on the live channels.
     */
    @SuppressLint("CheckResult")
    private fun getLiveChatHistory() {
        val header = ArrayList<StompHeader>()
        // Uses the game code at the time of the call; the room id header becomes "null" when no
        // config is loaded.
        val destination = "/app/liveGameChat/${GameConfigManager.lastGameCode}/queryHistory"
        header.add(StompHeader("destination", destination))
        header.add(StompHeader("lang", AppConfigManager.currentLocaleType.langCode))
        header.add(
            StompHeader(
                "roomId",
                ChatManager.chatConfigOutput?.room?.id.toString()
            )
        )
        header.add(
            StompHeader(
                "token", ChatManager.chatConfigOutput?.token
            )
        )
        header.add(StompHeader("Content-Type", "application/json"))
        // Failures are only logged and do not trigger a reconnect.
        mStompClient?.send(StompMessage("SEND", header, ""))
            ?.compose(applySchedulers())?.subscribe(
                Action { Log.d("ChatService", "視訊聊天室歷史 傳送成功!!!!") }) {
                Log.e("ChatService", "視訊聊天室歷史 傳送失敗 : ", it)
            }
    }

    /**
     * 取得 私聊聊天訊息列表
     */
    @SuppressLint("CheckResult")
    private fun getPrivateMsgList(roomCode: String?) {
        // The reply arrives on the user topic as resType 3 and is handled by
        // handleChatPrivateRoom. A failed send takes the reconnect path.
        val header = getHeader()
        header.add(StompHeader("destination", "/pm/$roomCode/messageList"))
        mStompClient?.send(StompMessage("SEND", header, null))
            ?.compose(applySchedulers())?.subscribe(
                Action { Log.d("ChatService", "發送 得私聊聊天記錄 成功!!!!") }) {
                Log.e("ChatService", "發送 取得私聊聊天記錄 失敗 : ", it)
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            }
    }

    /**
     * 取得 私聊聊天聊天列表
     */
    @SuppressLint("CheckResult")
    private fun getRoomList() {
        // The room list comes back on the user topic as resType 0.
        val header = getHeader()
        header.add(StompHeader("destination", "/pm/list"))
        mStompClient?.send(StompMessage("SEND", header, null))
            ?.compose(applySchedulers())?.subscribe(
                Action { Log.d("ChatService", "發送 取得私聊聊天列表 成功!!!!") }) {
                Log.e("ChatService", "發送 取得私聊聊天列表 失敗 : ", it)
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            }
    }

    /**
     * Routes a payload by the channel it came from. Only payloads that start with "[" or "{" are
     * handled; anything else is only logged.
     */
    private fun getSocketMsg(type: JoinType, payload: String) {
        // A cheap check that keeps plain-text frames away from the JSON parsers.
        if (payload.startsWith("[") || payload.startsWith("{")) {
            when (type) {
                JoinType.APP_INIT -> handleServerChatMessage(payload)
                JoinType.SERVER_MESSAGE -> handleChatMessage(payload)
                JoinType.USER_QUEUE -> handleChatMessage(payload)
                JoinType.USER_TOPIC -> handleChatPrivateRoom(payload)
                JoinType.USER_GROUP_TOPIC -> receiveUserGroupTopic(payload)
                JoinType.SERVER_GROUP_ROOM -> receiveServerGroupRoomMessage(payload)
                JoinType.SERVER_LIVE_GAME_MESSAGE -> handleLiveChatMessage(payload)
                JoinType.USER_LIVE_GAME_TOPIC -> handleLiveChat(payload)
                else -> {

                }
            }
        } else {
            // Non-JSON payloads are dropped.
            Log.w("ChatService", "getSocketMsg 接收非Json訊息: $payload")
        }
    }

    /**
     * Group chat requests from here on share one shape: getHeader plus a destination built from
     * the group id, an optional JSON body, and a send whose result is only logged. Unlike public
     * and private sends, their failures never start a reconnect.
     */
    @SuppressLint("CheckResult")
    private fun groupChatAddBlackUser(groupId: String, userId: String) {
        val header = getHeader()
        header.add(
            StompHeader(
                "destination",
                "/app/groupChat/$groupId/addBlackUser/$userId"
            )
        )
        mStompClient?.send(StompMessage("SEND", header, null))
            ?.compose(applySchedulers())?.subscribe(
                Action { Log.d("ChatService", "官網聊天室增加黑名單 成功") }) {
                Log.e("ChatService", "官網聊天室增加黑名單 失敗 : $it")
            }
    }

    /**
     * A null entity is still sent, with an empty body; invite and join skip the send instead.
     */
    @SuppressLint("CheckResult")
    private fun groupChatCreateGroup(createGroupEntity: CreateGroupEntity?) {
        // Serialized with the moshi instance from AppContext, while the send and update methods
        // use NavRoutes.moshi.
        var inputJson = createGroupEntity?.toJson(AppContext.getMoshi(), CreateGroupEntity::class.java)
        if (inputJson == null) {
            inputJson = ""
        }
        Log.i("ChatService", "groupChatCreateGroup: input ==> $inputJson")
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/createGroup"))
        mStompClient?.send(StompMessage("SEND",headers,inputJson))
            ?.compose(applySchedulers())
            ?.subscribe({
                Log.d("ChatService", "建立群組 成功")
            },{ error ->
                Log.e("ChatService", "建立群組 失敗 : ",error)
            })
    }

    @SuppressLint("CheckResult")
    private fun groupChatDisband(groupId: String) {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/${groupId}/disband"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "解散群組 成功")
        },{ error ->
            Log.e("ChatService", "解散群組 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatInviteGroup(groupId: String, inviteGroupEntity: InviteGroupEntity?) {
        // Nothing is sent without an entity.
        if(inviteGroupEntity!=null){
            var inputJson = inviteGroupEntity.toJson(AppContext.getMoshi(), InviteGroupEntity::class.java)
            if (inputJson == null) {
                inputJson = ""
            }
            Log.i("ChatService", "groupChatInviteGroup: input ==> $inputJson")
            val headers = getHeader()
            headers.add(StompHeader("destination", "/app/groupChat/${groupId}/inviteGroup"))
            mStompClient?.send(StompMessage("SEND",headers,inputJson))
                ?.compose(applySchedulers())
                ?.subscribe({
                    Log.d("ChatService", "邀請群組 成功")
                },{ error ->
                    Log.e("ChatService", "邀請群組 失敗 : ",error)
                })
        }
    }

    @SuppressLint("CheckResult")
    private fun groupChatJoinGroup(groupId: String, joinGroupEntity: JoinGroupEntity?) {
        if(joinGroupEntity!=null){
            var inputJson = joinGroupEntity.toJson(AppContext.getMoshi(), JoinGroupEntity::class.java)
            if (inputJson == null) {
                inputJson = ""
            }
            Log.i("ChatService", "groupChatSendMessage: input ==> $inputJson")
            val headers = getHeader()
            headers.add(StompHeader("destination", "/app/groupChat/joinGroup/${groupId}"))
            mStompClient?.send(StompMessage("SEND",headers,inputJson))?.compose(applySchedulers())?.subscribe({
                Log.d("ChatService", "官網聊天室加入群組房間 成功")
            },{ error ->
                Log.e("ChatService", "官網聊天室加入群組房間 失敗 : ",error)
            })
        }
    }

    @SuppressLint("CheckResult")
    private fun groupChatQueryGroupBlackUser(groupId: String) {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/${groupId}/queryGroupBlackUser"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "官網聊天室取得黑名單 成功")
        },{ error ->
            Log.e("ChatService", "官網聊天室取得黑名單 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatQueryGroupInviteList(groupId: String) {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/queryGroupInviteList/${groupId}"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "取得聊天室邀請成員名單 成功")
        },{ error ->
            Log.e("ChatService", "取得聊天室邀請成員名單 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatQueryGroupList() {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/queryGroupList"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "查詢群組列表 成功")
        },{ error ->
            Log.e("ChatService", "查詢群組列表 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatQueryGroupUser(groupId: String) {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/${groupId}/queryGroupUser"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "取得群組成員名單 成功")
        },{ error ->
            Log.e("ChatService", "取得群組成員名單 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatQueryHistory(groupId: String) {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/${groupId}/queryGroupChatHistory"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "取得群組聊天歷史紀錄 成功")
        },{ error ->
            Log.e("ChatService", "取得群組聊天歷史紀錄 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatQueryOnlineUser() {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/queryOnlineUser"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "取得官網線上會員名單 成功")
        },{ error ->
            Log.e("ChatService", "取得官網線上會員名單 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatQuitGroup(groupId: String) {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/${groupId}/quitGroup"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "退出群組 成功")
        },{ error ->
            Log.e("ChatService", "退出群組 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatReadMessage(groupId: String) {
        val headers = getHeader()
        headers.add(StompHeader("destination", "/app/groupChat/${groupId}/readMessage"))
        mStompClient?.send(StompMessage("SEND",headers,null))?.compose(applySchedulers())?.subscribe({
            Log.d("ChatService", "讀取訊息 成功")
        },{ error ->
            Log.e("ChatService", "讀取訊息 失敗 : ",error)
        })
    }

    @SuppressLint("CheckResult")
    private fun groupChatSendMessage(groupId: String, sendGroupMessageEntity: SendGroupMessageEntity?) {
        // Nothing is sent without an entity; a failed serialization sends an empty body.
        if (sendGroupMessageEntity == null) return

        // StompHeader.DESTINATION is used here as the destination header key, where other methods
        // write the key as a literal.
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

    /**
     * The user to remove is part of the destination path, so the request has no body.
     */
    @SuppressLint("CheckResult")
    private fun groupChatRemoveBlackUser(groupId: String, blackUserId: String) {
        val header = getHeader()
        header.add(StompHeader(StompHeader.DESTINATION, "/app/groupChat/$groupId/removeBlackUser/$blackUserId"))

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
     * Handles public chat traffic. A JSON array is read as a batch and only its last 50 messages
     * are kept; a single object goes through filterMessageChat and may be dropped. The result is
     * added to the history, the history is trimmed, and listeners and the unread badge are
     * updated. Any exception is logged and the whole payload is skipped.
     */
    private fun handleChatMessage(msgBody: String?) {
        try {
            Log.d("ChatService", "handleChatMessage 聊天室接收單筆訊息:  $msgBody")
            // Array batches are kept as parsed and do not go through filterMessageChat.
            val chatMessageList = if (msgBody?.startsWith("[") == true && msgBody.endsWith("]")) {
                // 如果是數組形式的訊息，取最後50條
                GsonParser.parseList<ChatMessage>(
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

            // An empty result, for example a single message filterMessageChat dropped, changes
            // nothing.
            chatMessageList?.run {
                if (isNotEmpty()) {
                    // Red packets are only looked at for single messages, not for batches.
                    if (size == 1) {
                        // 處理紅包訊息
                        get(0).packet?.let { redPacket ->
                            val existingPacket = ChatManager.chatConfigOutput?.packetList?.find { packet ->
                                redPacket.id == packet.id
                            }
                            // A packet is added to the front of the config's list only if no
                            // packet there has the same id; the RED_PACKET event is posted either
                            // way.
                            if (existingPacket == null) {
                                if (ChatManager.chatConfigOutput?.packetList == null) {
                                    ChatManager.chatConfigOutput?.packetList = ArrayList()
                                }
                                ChatManager.chatConfigOutput?.packetList?.add(0, redPacket)
                            }
                            // Listeners get the message that carries the packet, not the packet
                            // alone.
                            ChatDataEvent(ChatDataEvent.DataType.RED_PACKET, get(0)).let { event ->
                                EventBus.getDefault().post(event)
                            }
                        }
                    }

                    // 更新消息列表
                    mServerChatMessage?.messageList?.addAll(filterNot { msg -> mServerChatMessage?.messageList?.any { it === msg } == true })
                    // The history is appended to only if it exists; messages that are already
                    // stored, the same objects, are skipped. With no init payload yet, messageSize
                    // stays 0.
                    val messageSize = mServerChatMessage?.messageList?.size ?: 0

                    // 清理大量消息
                    if (messageSize > 1000) {
                        // Over 1000 entries, the oldest 350 are dropped; for example 1001 becomes
                        // 651. These are the same values as MSG_LIMIT and DELETE_MSG_AMOUNT.
                        mServerChatMessage?.messageList?.subList(0, 350)?.clear()
                    }

                    // 發送聊天資料更新事件
                    ChatDataEvent(ChatDataEvent.DataType.UPDATE_MSG, size).let { event ->
                        EventBus.getDefault().post(event)
                    }

                    // 更新未讀消息狀態
                    if (!ChatManager.isInChat()) {
                        // Outside the chat screen, the badge gets a copy of this batch, and the
                        // unread flag stays set until onDestroy or other code clears it.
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
     * Handles a single private message when resType is 2 or 5: it is parsed, given its role,
     * posted as UPDATE_MSG, and a sound plays when chatType is 1. Other resType values do nothing.
     */
    private fun handleChatPrivateMessage(msgBody: String?) {
        Log.i("ChatService", "私聊訊息：$msgBody")

        // 解析訊息類型
        val resType = JSONObject(msgBody.toString()).optInt("resType", -1)
        // A missing resType reads as -1 and falls through.
        when (resType) {
            2, 5 -> {
                // 轉換私聊消息
                val chatPrivateMessage = if (msgBody.isNullOrBlank()) null
                else JsonUtils.fromJson(msgBody, NavRoutes.moshi, ChatPrivateMessage.Msg::class.java)

                // 補充角色信息
                chatPrivateMessage?.role = ChatManager.chatConfigOutput?.roleList?.find {
                    it.id == chatPrivateMessage.roleId
                }

                // 發送私聊消息更新事件
                ChatPrivateReceiveEvent(ChatPrivateReceiveEvent.Type.UPDATE_MSG, chatPrivateMessage).let { event ->
                    EventBus.getDefault().post(event)
                }

                // 播放消息提示音效
                if (chatPrivateMessage?.chatType?.toInt() == 1) {
                    // The sound is loaded and played each time such a message arrives.
                    Log.d("ChatService", "私聊訊息 service hint sound")
                    SoundPoolUtil.run {
                        playSound(loadSound(this@ChatService, SoundRes.messageSound, 1))
                    }
                }
            }
        }
    }

    /**
     * Handles the user's private topic, branching on resType: 0 room list, 1 one room's state, 3 a
     * room's message list, 4 a request to refetch a room's messages, 5 a new message, and 6 the
     * service going offline. Other values are ignored.
     */
    private fun handleChatPrivateRoom(msgBody: String?) {
        Log.i("ChatService", "handleChatPrivateRoom 私聊聊天室：$msgBody")

        // 解析聊天室消息類型
        val resType = JSONObject(msgBody.toString()).optInt("resType", -1)
        // Payloads without resType read as -1 and match no branch.
        when (resType) {
            // The parsed list is kept in mChatPrivateRoom and each room gets its role before the
            // list is posted.
            0 -> {
                // 獲取聊天室列表
                mChatPrivateRoom = if (msgBody.isNullOrBlank()) null
                else JsonUtils.fromJson(msgBody, NavRoutes.moshi, ChatPrivateRoom::class.java)

                // 補充角色信息
                mChatPrivateRoom?.roomList?.forEach { room ->
                    room?.role = ChatManager.chatConfigOutput?.roleList?.find { role ->
                        role.id == room?.roleId
                    }
                }

                ChatPrivateReceiveEvent(mChatPrivateRoom).let { event ->
                    EventBus.getDefault().post(event)
                }
            }
            // Subscribes to the room's channel and then caches it. The order matters:
            // enterPrivateRoom skips rooms already in mRoomInfoList.
            1 -> {
                // 私聊聊天室狀態更新
                val room = if (msgBody.isNullOrBlank()) null
                else JsonUtils.fromJson(msgBody, NavRoutes.moshi, ChatPrivateRoom.Room::class.java)

                if (room == null) {
                    return
                }

                // A null chatUserId becomes "null", the same key checkRoomList and
                // updateRoomInfoList look up.
                enterPrivateRoom(room.roomCode, room.chatUserId.toString())
                mRoomInfoList[room.chatUserId.toString()] = room

                ChatPrivateReceiveEvent(ChatPrivateReceiveEvent.Type.UPDATE_ROOM, room).let { event ->
                    EventBus.getDefault().post(event)
                }
            }
            // Messages get their roles first and then date-header entries from
            // createGroupDateMsgList before the list is posted.
            3 -> {
                // 獲取聊天室消息
                val chatPrivateMessage = if (msgBody.isNullOrBlank()) null
                else JsonUtils.fromJson(msgBody, NavRoutes.moshi, ChatPrivateMessage::class.java)

                // 補充角色信息
                chatPrivateMessage?.messageList?.forEach { msg ->
                    msg?.role = ChatManager.chatConfigOutput?.roleList?.find { role ->
                        role.id == msg?.roleId
                    }
                }

                // 創建分組消息列表
                chatPrivateMessage?.messageList = createGroupDateMsgList(chatPrivateMessage?.messageList)

                ChatPrivateReceiveEvent(chatPrivateMessage).let { event ->
                    EventBus.getDefault().post(event)
                }
            }
            // Asks the server again for the room's messages; the reply comes back here as resType
            // 3.
            4 -> {
                // 推送服務獲取消息
                getPrivateMsgList(
                    (if (msgBody.isNullOrBlank()) null
                    else JsonUtils.fromJson(msgBody, NavRoutes.moshi, ChatPrivateRoom.Room::class.java))
                        ?.roomCode
                )
            }
            // The same handler the room's own channel uses.
            5 -> {
                // 私聊消息更新
                handleChatPrivateMessage(msgBody)
            }
            // A payload that cannot be parsed as a ChatMessage posts nothing.
            6 -> {
                // 客服離線
                val chatMessage = if (msgBody.isNullOrBlank()) null
                else JsonUtils.fromJson(msgBody, NavRoutes.moshi, ChatMessage::class.java)

                if (chatMessage == null) {
                    return
                }

                ChatPrivateReceiveEvent(ChatPrivateReceiveEvent.Type.SERVICE_OFF_LINE, chatMessage).let { event ->
                    EventBus.getDefault().post(event)
                }
            }
        }
    }

    /**
     * Handles live chat replies on the user's live topic: resType 2 posts a whole ChatLiveMessage,
     * and 3 posts a single message as SYSTEM_MSG. Other values are ignored.
     */
    private fun handleLiveChat(payload: String?) {
        Log.i(TAG, "handleLiveChat 視訊聊天室：$payload")
        val resType = JSONObject(payload).optInt("resType", -1)
        when (resType) {
            // This reply is parsed as the full ChatLiveMessage, where resType 3 below is parsed as
            // one Msg.
            2 -> {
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

    /**
     * Each payload on the live message channel is one message, posted as UPDATE_MSG; a failure to
     * parse is logged and skipped.
     */
    private fun handleLiveChatMessage(payload: String?) {
        try {
            Log.d(TAG, "handleLiveChatMessage 視訊聊天室接收單筆訊息:  $payload")
            val liveChatMessage = payload.fromJson<ChatLiveMessage.Msg>()

            EventBus.getDefault()
                .post(
                    ChatLiveReceiveEvent(
                        ChatLiveReceiveEvent.Type.UPDATE_MSG, liveChatMessage
                    )
                )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "handleLiveChatMessage Exception = $e")
        }
    }

    /**
     * Handles the /app/init reply, which holds the public chat history. Two local entries are
     * appended, the whole list is run through filterMessageChat, and the history is posted. The
     * step manager then gets ResetRetry, marking the connection as fully up. On an exception
     * ResetRetry is not sent.
     */
    private fun handleServerChatMessage(payload: String?) {
        try {

            Log.d(TAG, "聊天室接收初始化訊息 成功!!!")
            // Replaces the old history outright, so messages from before the reconnect are gone.
            mServerChatMessage = payload.fromJson<ServerChatMessage>()
            // A local notice entry is always appended, with its text taken from resources.
            mServerChatMessage?.messageList?.add(ChatMessage().apply {
                chatType = ChatMessageType.SYSTEM_PRIVATE_MSG.type
                content = resources.getString(StringRes.chatSystemNotice)
            })
            // When speaking is off and the user's role type is not 2, a CHAT_TIME entry with
            // content "0" is added. filterMessageChat below then runs ChatTimeGuard on it like a
            // server message.
            when {
                ChatManager.chatConfigOutput?.chatSpeak == false && ChatManager.chatConfigOutput?.role?.type != 2 -> {
                    mServerChatMessage?.messageList?.add(ChatMessage().apply {
                        chatType = ChatMessageType.CHAT_TIME.type
                        content = "0"
                    })
                }
            }

            // Filtering runs over a copy, because filterMessageChat can remove entries from
            // messageList while it works.
            mServerChatMessage?.apply {
                messageList =
                    this.messageList.orEmpty().toList().mapNotNull { filterMessageChat(it) }.toMutableList()
            }
            EventBus.getDefault().post(ChatDataEvent(mServerChatMessage))
            // Only reached after a successful init; it resets the retry count and starts the token
            // checks.
            getChatStepManager().changeState(ChatEvent.ResetRetry)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a live chat message to the current game's send destination with its own headers, as
     * getLiveChatHistory does. Nothing is sent for a null entity, and failures are only logged.
     */
    @SuppressLint("CheckResult")
    private fun liveChatSendMessage(liveMsgEntity: LiveMsgEntity?) {
        liveMsgEntity?.let { liveMsgEntity ->
            val destination = "/app/liveGameChat/${GameConfigManager.lastGameCode}/send"
            val header = ArrayList<StompHeader>().apply {
                add(StompHeader("destination", destination))
                add(StompHeader("lang", AppConfigManager.currentLocaleType.langCode))
                add(StompHeader("roomId", (ChatManager.chatConfigOutput?.room?.id).toString()))
                add(StompHeader("token", ChatManager.chatConfigOutput?.token))
                add(StompHeader("Content-Type", "application/json"))
            }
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

    /**
     * Sends the preview payload for a private room; a null input sends a null body. A failed send
     * takes the reconnect path.
     */
    @SuppressLint("CheckResult")
    private fun messagePreview(
        roomCode: String,
        chatMessagePreview: ChatMessagePreviewInput?
    ) {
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
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            })

    }

    /**
     * Forwards group room notices with resType 2, 8 or 9 as ChatGroupReceiveEvent carrying the raw
     * payload. The receivers parse it; other values are dropped.
     */
    private fun receiveServerGroupRoomMessage(payload: String) {

        Log.i(TAG, "ChatGroupReceiveEvent receiveServerGroupRoomMessage：$payload")
        val resType = JSONObject(payload).optInt("resType", -1)
        // Payloads without resType read as -1 and are dropped.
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

    /**
     * Forwards group topic payloads as ChatGroupReceiveEvent, with the raw payload and its
     * resType. Only 0, 1, 3 to 7, 9 to 12 and 14 to 19 are forwarded; 2, 8, 13 and any other value
     * are dropped.
     */
    private fun receiveUserGroupTopic(payload: String) {
        Log.i(TAG, "ChatGroupReceiveEvent receiveUserGroupTopic：$payload")
        val resType = JSONObject(payload).optInt("resType", -1)
        // Every forwarded case posts the same event shape and differs only by its code.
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

    /**
     * Ends the current connection: cancels the queued token check, forgets private rooms and
     * channel bookkeeping, disposes every subscription, disconnects a connected client, and posts
     * ChatServerCloseEvent. connect and ReconnectSocket call it before anything new starts, as
     * does onDestroy.
     */
    private fun releaseSocket() {
        handler.removeMessages(200)
        // A new map, so the next connection subscribes to private rooms again.
        mRoomInfoList = mutableMapOf()
        // Disposing the container ends the lifecycle, channel, private room and group room
        // subscriptions together.
        mCompositeDisposable?.dispose()
        mCompositeDisposable = null
        mSubscribedMap.clear()
        mGroupRoomDisposables.clear()
        // disconnect is only called while the STOMP session is up; the reference is dropped either
        // way.
        if (mStompClient?.isStompConnected == true) {
            mStompClient?.disconnect()
        }
        mStompClient = null
        // Posted on every release, including the ones done just before connecting.
        EventBus.getDefault().post(ChatServerCloseEvent())
    }

    /**
     * Sends a public chat message, or a live text or sticker message, to /app/send with the shared
     * headers; the content is the raw body. A failed send takes the reconnect path.
     */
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
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            })
    }

    /**
     * Sends a private message to a room. A null input sends a null body, and a failed
     * serialization sends an empty one. A failed send takes the reconnect path.
     */
    @SuppressLint("CheckResult")
    private fun sendPrivateMsg(roomId: String, input: ChatPrivateSendMsgInput?) {
        val jsonText = input?.let {
            JsonUtils.toJson(it, NavRoutes.moshi, ChatPrivateSendMsgInput::class.java).orEmpty()
        }
        Log.i(TAG, "sendPrivateMsg: input ==> $jsonText")

        val list = getHeader().apply {
            add(StompHeader("destination", "/pm/$roomId/message"))
        }
        mStompClient
            ?.send(
                StompMessage(
                    "SEND",
                    list,
                    jsonText
                )
            )
            ?.compose(applySchedulers())?.subscribe({
                Log.d(TAG, "發送私聊聊天訊息")
            }, {
                Log.e(TAG, "發送私聊聊天訊息 失敗 : ", it)
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            })

    }

    /**
     * Marks a room's messages as read; the request has no body. A failed send takes the reconnect
     * path.
     */
    @SuppressLint("CheckResult")
    private fun sendRead(roomId: String) {
        Log.i(TAG, "sendRead: roomCode ==> $roomId")
        val list = getHeader().apply {
            add(StompHeader("destination", "/pm/$roomId/read"))
        }
        mStompClient?.let {
            it
                .send(
                    StompMessage(
                        "SEND",
                        list,
                        null
                    )
                )
                ?.compose(applySchedulers())?.subscribe({
                    Log.d(TAG, "發送 通知訊息已讀")
                }, {
                    Log.e(TAG, "發送 通知訊息已讀 失敗 : ", it)
                    getChatStepManager().changeState(ChatEvent.ReconnectSocket)
                })
        }
    }

    /**
     * Asks the server to create a private room. The new room comes back on the user topic as
     * resType 1, which subscribes to it and caches it. A failed send takes the reconnect path.
     */
    @SuppressLint("CheckResult")
    private fun startMessage(input: ChatPrivateStartMsgInput?) {
        val jsonText = input?.let {
            JsonUtils.toJson(it, NavRoutes.moshi, ChatPrivateStartMsgInput::class.java).orEmpty()
        }
        Log.i(TAG, "startMessage: input ==> $jsonText")

        val list = getHeader().apply {
            add(StompHeader("destination", "/pm/startmessage"))
        }
        mStompClient
            ?.send(
                StompMessage(
                    "SEND",
                    list,
                    jsonText
                )
            )
            ?.compose(applySchedulers())?.subscribe({
                Log.d(TAG, "發送 創建私聊聊天室 成功!!!!")
            }, {
                Log.e(TAG, "發送 創建私聊聊天室 失敗 : ", it)
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            })
    }

    /**
     * Subscribes to one channel and routes its payloads to getSocketMsg under the given type. A
     * url already in mSubscribedMap is skipped. A missing client records the url as pending and
     * starts a reconnect. After a successful subscribe, pending urls are worked through one by
     * one, recursively. Example: A asked for while the client was null is pending; after the
     * reconnect, subscribing C also subscribes A.
     */
    private fun subscribeChannel(url: String, type: JoinType) {
        if (url.isEmpty()) {
            Log.d(TAG, "subscribeChannel: url isEmpty")
            return
        }
        // Re-asking for the init channel still moves the step manager on, as if its payload had
        // arrived.
        if (mSubscribedMap.containsKey(url)) {
            // This is the only channel type whose repeat request triggers a step.
            if (type == JoinType.APP_INIT) {
                getChatStepManager().changeState(ChatEvent.ResetRetry)
            }
            return
        }

        Log.d(TAG, "subscribeChannel: isConnected ${mStompClient?.isConnected}")
        // Not connected yet: remember the channel so it is subscribed later
        if (mStompClient?.isConnected != true && !mSubscribeChannelPending.containsKey(url)) {
            // Records the url with its type, keeping the first request, so a later successful
            // subscribe can finish it.
            mSubscribeChannelPending[url] = type
        }

        Log.d(TAG, ">> subscribe channel: $url")
        // Headers include the fixed sub- id, the language, room id and token from the current
        // config.
        var headers = ArrayList<StompHeader>()
        // Every channel of this service instance uses the same id value, because timesTamp never
        // changes.
        headers.add(StompHeader("id", "sub-${timesTamp}"))
        headers.add(StompHeader("destination", url))
        headers.add(StompHeader("lang", AppConfigManager.currentLocaleType.langCode))
        headers.add(StompHeader("roomId", "${ChatManager.chatConfigOutput?.room?.id}"))
        headers.add(StompHeader("token", ChatManager.chatConfigOutput?.token))
        headers.add(StompHeader("Content-Type", "application/json"))
        Log.d(TAG, "subscribeChannel: timesTamp: $timesTamp")

        // The let block always yields a value, so the elvis branch runs only when there is no
        // client.
        mStompClient?.let { client ->
            val disposable = client
                .topic(
                    url,
                    headers
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { topicMessage ->
                        Log.d(TAG, "[$url] 訂閱接收訊息: ${topicMessage.payload}")
                        // A null payload becomes an empty string, which getSocketMsg drops as
                        // non-JSON.
                        getSocketMsg(type, topicMessage.payload.orEmpty())
                    },
                    { throwable ->
                        Log.d(TAG, "[$url] 訂閱通道失敗: $throwable")
                    }
                )
            // Kept both in the container, for releaseSocket, and in the map, for duplicate checks
            // and unsubscribeChannel.
            mCompositeDisposable?.add(disposable)
            mSubscribedMap[url] = disposable
            // Removed before the next pending url is taken, so the recursion moves forward.
            mSubscribeChannelPending.remove(url)
            // Only the first remaining pending url is taken here. Its own call then takes the next
            // one, so the queue drains in request order.
            if (mSubscribeChannelPending.isNotEmpty()) {
                val (pendingUrl, pendingType) = mSubscribeChannelPending.entries.first()
                subscribeChannel(pendingUrl, pendingType)
            }
        } ?: getChatStepManager().changeState(ChatEvent.ReconnectSocket)
    }

    /**
     * Subscribes to the two live game channels for the current game code, platCode and chatUserId,
     * then asks for the live history. unSubscribeLive must build the same urls or its lookups
     * miss.
     */
    private fun subscribeLiveChat() {
        //訂閱即時聊天ACK 返回使用
        subscribeChannel(
            url = "/user/liveGame/${GameConfigManager.lastGameCode}/${ChatManager.chatSignData?.t?.platCode}-${ChatManager.chatConfigOutput?.chatUserId}/topic",
            type = JoinType.USER_LIVE_GAME_TOPIC
        )
        //訂閱即時聊天訊息
        subscribeChannel(
            url = "/server/liveGame/${GameConfigManager.lastGameCode}/${ChatManager.chatSignData?.t?.platCode}/message",
            type = JoinType.SERVER_LIVE_GAME_MESSAGE
        )
        // The history request goes out right after the subscribe calls, not after a subscribe
        // confirmation.
        getLiveChatHistory()
    }

    /**
     * Subscribes to the six public channels once the socket opens. The order keeps /app/init,
     * whose reply finishes setup, first. The urls are built from the current config and sign;
     * missing values become "null" in the path.
     */
    private fun subscribePublicChat() {
        //訂閱 App主題
        subscribeChannel(url = "/app/init", type = JoinType.APP_INIT)
        //訂閱 公共聊天訊息
        subscribeChannel(
            url = "/server/message/${ChatManager.chatConfigOutput?.room?.id}",
            type = JoinType.SERVER_MESSAGE
        )
        //訂閱 App私人的Topic
        subscribeChannel(
            url = "/user/${ChatManager.chatConfigOutput?.token}/queue",
            type = JoinType.USER_QUEUE
        )
        //訂閱 訊息 ACK 返回使用
        subscribeChannel(
            url = "/user/${ChatManager.chatSignData?.t?.platCode}-${ChatManager.chatConfigOutput?.chatUserId}/topic",
            type = JoinType.USER_TOPIC
        )
        //訂閱 群組主頻
        subscribeChannel(
            url = "/user/group/${ChatManager.chatSignData?.t?.platCode}-${ChatManager.chatConfigOutput?.chatUserId}/topic",
            type = JoinType.USER_GROUP_TOPIC
        )
        //訂閱 通知 (系統通知/提示訊息/群主等相關事件)
        subscribeChannel(
            url = "/server/groupRoom/${ChatManager.chatConfigOutput?.room?.id}/public",
            type = JoinType.SERVER_GROUP_ROOM
        )
    }

    //公頻的主頻 通知事件
    private fun subscribeServerGroupRoomMessage(groupId: String) {
        // Each group room is subscribed at most once per connection; releaseSocket clears this
        // map.
        if (mGroupRoomDisposables.containsKey(groupId).not()) {
            getHeader()
                .let {
                    mStompClient
                        ?.topic(
                            "/server/groupRoom/${groupId}/message",
                            it
                        )
                        ?.subscribeOn(
                            Schedulers.io()
                        )
                        ?.observeOn(
                            AndroidSchedulers.mainThread()
                        )
                        ?.subscribe {
                            receiveServerGroupRoomMessage(it.payload.orEmpty())
                        }
                }.let {
                    // The disposable goes into the container and is stored under the group id, so
                    // disubscribeServerGroupRoomMessage can dispose of it later.
                    mCompositeDisposable?.add(it!!)
                    mGroupRoomDisposables[groupId] = it!!
                }
        }
    }

    /**
     * Asks the server for a private room through /pm/toPrivateMessage, the path checkRoomList uses
     * for non-START_MESSAGE requests without a cached room. A null input sends a null body. A
     * failed send takes the reconnect path.
     */
    @SuppressLint("CheckResult")
    private fun toPrivateMessage(input: ChatPrivateStartMsgInput?) {
        val data = input?.let {
            JsonUtils.toJson(
                value = it, moshi = NavRoutes.moshi, clazz = ChatPrivateStartMsgInput::class.java
            ) ?: ""
        }
        Log.i("ChatService", "toPrivateMessage: input ==> $data")

        val headers = getHeader()
        headers.add(StompHeader("destination", "/pm/toPrivateMessage"))
        mStompClient?.let { stompClient ->
            stompClient.send(
                StompMessage("SEND", headers, data)
            )?.let {
                it.compose(applySchedulers())?.let { pair ->
                    pair.subscribe({
                        Log.d("ChatService", "發送 創建私聊聊天室 成功!!!!")
                    }) { e: Throwable? ->
                        Log.e("ChatService", "發送 創建私聊聊天室 失敗 : ", e)
                        getChatStepManager().changeState(ChatEvent.ReconnectSocket)
                    }
                }
            }
        }
    }

    /**
     * Ends the two live channels. The urls must match the ones subscribeLiveChat built, using the
     * same game code, platCode and chatUserId.
     */
    private fun unSubscribeLive() {
        unsubscribeChannel(
            "/server/liveGame/" + GameConfigManager.lastGameCode + "/" + ChatManager.chatSignData?.t?.platCode + "/message"
        )
        unsubscribeChannel(
            "/user/liveGame/" + GameConfigManager.lastGameCode + "/" + ChatManager.chatSignData?.t?.platCode + "-" + ChatManager.chatConfigOutput?.chatUserId + "/topic"
        )
    }

    /**
     * Removing from the container also disposes the subscription; urls that were never subscribed
     * are ignored.
     */
    private fun unsubscribeChannel(url: String) {
        mSubscribedMap[url]?.let {
            Log.d("ChatService", "<< unsubscribe channel: $url")
            mCompositeDisposable?.remove(it)
            mSubscribedMap.remove(url)
        }
    }

    /**
     * Sets the online count on the sender's cached private room; senders with no cached room are
     * ignored.
     */
    private fun updateRoomInfoList(id: ChatMessage?, count: Int) {
        try {
            mRoomInfoList[id?.chatUserId.toString()]?.online = count
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("ChatService", "onCreate")
    }

    /**
     * On shutdown: releases the socket, clears the unread badge with an empty list, shows the
     * closed dialog, and wipes the chat data in ChatManager, so the next start begins from the
     * sign step.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("ChatService", "onDestroy")
        // Disposes of every subscription and the client before the shared state is cleared below.
        releaseSocket()

        EventBus.getDefault().post(ChatUnreadCountEvent().apply { messageList = arrayListOf() })
        EventBus.getDefault().post(ChatUIEvent(ChatUIEvent.DataType.SHOW_DIALOG_CLOSED, AppGlobals.instance.context.getString(StringRes.chatClosedMessage)))
        ChatManager.hasUnreadMessage = false
        // Runs after the events above are posted.
        ChatManager.clearChatData()

        // Stops the thread started when the service was created.
        handlerThread.quitSafely()
    }

    /**
     * Each start command either begins the connection steps or re-posts the data already held,
     * depending on the step manager's state. A null intent or an empty chat host stops the service
     * instead.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Without a chat host no connection can be made, so the service stops itself right away.
        if (intent == null || AppConfigManager.appConfig.chatHost.isNullOrEmpty()) {
            stopSelf()
            return START_STICKY_COMPATIBILITY
        }

        Log.d("ChatService", "onStartCommand")
        // States not listed here change nothing, but super is still called.
        when (getChatStepManager().currentState) {
            ChatState.CREATED -> {
                Log.d("ChatService", "==公聊尚未建立連線，連線開始==")
                EventBus.getDefault().post(ChatUIEvent(ChatUIEvent.DataType.HIDE_DIALOG_CLOSED))
                // With sign data cached, the first step is a token check in reconnect mode, which
                // connects right away or falls back to a new sign exchange.
                if (ChatManager.chatSignData == null) getChatStepManager().changeState(ChatEvent.ExchangeToken) else getChatStepManager().changeState(
                    ChatEvent.CheckTokenWhenReconnect
                )
            }

            // Setup is still running, so only the data fetched so far is re-posted.
            ChatState.INITIALIZED, ChatState.CONNECTING -> {
                ChatManager.chatSignData?.let { EventBus.getDefault().post(ChatDataEvent(it)) }
                ChatManager.chatConfigOutput?.let { EventBus.getDefault().post(ChatDataEvent(it)) }
            }

            // Re-posts sign, config and the current public history so a newly opened screen can
            // draw at once.
            ChatState.CONNECTED -> {
                Log.d("ChatService", "==公聊已建立連線，傳遞資料==")

                ChatManager.chatSignData?.let { EventBus.getDefault().post(ChatDataEvent(it)) }
                ChatManager.chatConfigOutput?.let { EventBus.getDefault().post(ChatDataEvent(it)) }
                mServerChatMessage?.let { EventBus.getDefault().post(ChatDataEvent(msg = it)) }
            }

            // Only the sign exists at this point, so only it is re-posted.
            ChatState.SIGNED -> {
                ChatManager.chatSignData?.let { EventBus.getDefault().post(ChatDataEvent(it)) }
            }

            else -> {}
        }

        // The return value of super decides how the system restarts the service.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Constants shared by every instance: the handler message id and delay for token checks, the
     * reconnect limit, and the history trim sizes that handleChatMessage uses as literals.
     */
    companion object {
        private const val TAG = "ChatService"
        /**
         * The same value is used as a literal in execute and releaseSocket, so both must change
         * together.
         */
        private const val HANDLER_MESSAGE_CHECK_TOKEN = 200
        private const val HANDLER_MESSAGE_CHECK_TOKEN_TIME: Long = 30 * 1000
        private const val MAX_RECONNECT_COUNT = 3
        /**
         * Together with DELETE_MSG_AMOUNT below, these are the trim values handleChatMessage
         * writes out as 1000 and 350.
         */
        private const val MSG_LIMIT = 1000
        private const val DELETE_MSG_AMOUNT = 350 // 删除消息数量

        /**
         * Lives in the companion, so one flow is shared by all instances of the service.
         */
        private val _countdownFlow = MutableStateFlow(Any())

        /**
         * Read-only view of _countdownFlow for outside collectors.
         */
        val countdownFlow: StateFlow<Any> = _countdownFlow.asStateFlow()
    }
}

/** The day a private message was sent (local time), the key its date header groups by. */
private val ChatPrivateMessage.Msg?.msgDate: String?
    get() = this?.curTime?.let { java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(Date(it)) }
