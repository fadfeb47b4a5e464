/*
 * Keeps a STOMP chat connection in step with the app as an Android service. Each start command
 * reads the chat step manager's current state and either starts the token steps or re-posts cached
 * chat data to EventBus listeners. Subscriptions are held in a CompositeDisposable and also in a
 * map keyed by channel path, so a single channel can be dropped by its path. A private-room
 * request goes out through the STOMP client, and a failed send moves the step manager to
 * reconnect. On destroy the service releases the socket, clears unread state and chat data, and
 * tells the UI that chat closed.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.annotation.SuppressLint
import android.content.Intent
import android.os.HandlerThread
import android.util.Log
import app.constants.StringRes
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.JsonUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.asStateFlow
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatPrivateStartMsgInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatMessage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatPrivateRoom
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.ChatUnreadCountEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatDataEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatUIEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.ServerChatMessage
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

class ChatService : BaseService() {

    enum class JoinType {
        APP_INIT,
        USER_QUEUE,
        SERVER_MESSAGE,
        USER_TOPIC,
        USER_GROUP_TOPIC,
        SERVER_GROUP_ROOM,
        SERVER_LIVE_GAME_MESSAGE,
        USER_LIVE_GAME_TOPIC,
        OTHER
    }

    private var mCompositeDisposable: CompositeDisposable? = null

    private var mServerChatMessage: ServerChatMessage? = null

    /**
     * Rooms keyed by chatUserId as text; updateRoomInfoList writes online counts into entries
     * found here, and an absent key changes nothing.
     */
    private var mRoomInfoList = mutableMapOf<String, ChatPrivateRoom.Room>()
    /**
     * Channel path to its Disposable, so unsubscribeChannel can find one subscription; the same
     * Disposable is also in mCompositeDisposable.
     */
    private val mSubscribedMap = mutableMapOf<String, Disposable>()

    companion object {
        val countdownFlow = _countdownFlow.asStateFlow()
    }

    private var mStompClient: StompClient? = null

    @SuppressLint("CheckResult")
    private fun toPrivateMessage(input: ChatPrivateStartMsgInput?) {
        // A null input sends a null payload; if JSON encoding returns null, an empty string is
        // sent instead.
        val data = input?.let {
            JsonUtils.toJson(
                value = it, moshi = NavRoutes.moshi, clazz = ChatPrivateStartMsgInput::class.java
            ) ?: ""
        }
        Log.i("ChatService", "toPrivateMessage: input ==> $data")

        val headers = getHeader()
        // Base headers from getHeader plus the destination that marks this frame as a private-room
        // start.
        headers.add(StompHeader("destination", "/pm/toPrivateMessage"))
        // With no STOMP client, nothing is sent and no reconnect is requested.
        mStompClient?.let { stompClient ->
            stompClient.send(
                StompMessage("SEND", headers, data)
            )?.let {
                it.compose(applySchedulers())?.let { pair ->
                    pair.subscribe({
                        Log.d("ChatService", "發送 創建私聊聊天室 成功!!!!")
                    }) { e: Throwable? ->
                        Log.e("ChatService", "發送 創建私聊聊天室 失敗 : ", e)
                        // A failed send pushes the step machine to ReconnectSocket.
                        getChatStepManager().changeState(ChatEvent.ReconnectSocket)
                    }
                }
            }
        }
    }

    private fun unSubscribeLive() {
        // Paths are rebuilt from the current game code, platCode and chat user id, so they must
        // match the strings used when subscribing or the map lookup misses; a null part appears as
        // the text null.
        unsubscribeChannel(
            "/server/liveGame/" + GameConfigManager.lastGameCode + "/" + ChatManager.chatSignData?.t?.platCode + "/message"
        )
        unsubscribeChannel(
            "/user/liveGame/" + GameConfigManager.lastGameCode + "/" + ChatManager.chatSignData?.t?.platCode + "-" + ChatManager.chatConfigOutput?.chatUserId + "/topic"
        )
    }

    private fun unsubscribeChannel(url: String) {
        mSubscribedMap[url]?.let {
            Log.d("ChatService", "<< unsubscribe channel: $url")
            // CompositeDisposable.remove also disposes the subscription; an unknown path skips
            // both removals.
            mCompositeDisposable?.remove(it)
            mSubscribedMap.remove(url)
        }
    }

    private fun updateRoomInfoList(id: ChatMessage?, count: Int) {
        try {
            // A null message or user id yields the key null, which normally finds no room.
            mRoomInfoList[id?.chatUserId.toString()]?.online = count
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val handlerThread: HandlerThread

    override fun onCreate() {
        super.onCreate()
        Log.d("ChatService", "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("ChatService", "onDestroy")
        releaseSocket()

        // An empty unread list lets listeners clear their badges before the closed dialog is
        // shown.
        EventBus.getDefault().post(ChatUnreadCountEvent().apply { messageList = arrayListOf() })
        EventBus.getDefault().post(ChatUIEvent(ChatUIEvent.DataType.SHOW_DIALOG_CLOSED, AppGlobals.instance.context.getString(StringRes.chatClosedMessage)))
        ChatManager.hasUnreadMessage = false
        ChatManager.clearChatData()

        // quitSafely lets messages already queued run before the thread ends.
        handlerThread.quitSafely()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // With no intent or no configured chat host, the service stops itself instead of
        // connecting.
        if (intent == null || AppConfigManager.appConfig.chatHost.isNullOrEmpty()) {
            stopSelf()
            return START_STICKY_COMPATIBILITY
        }

        Log.d("ChatService", "onStartCommand")
        when (getChatStepManager().currentState) {
            ChatState.CREATED -> {
                Log.d("ChatService", "==公聊尚未建立連線，連線開始==")
                EventBus.getDefault().post(ChatUIEvent(ChatUIEvent.DataType.HIDE_DIALOG_CLOSED))
                // Missing sign data means a fresh token exchange; existing sign data is rechecked
                // for reconnecting.
                if (ChatManager.chatSignData == null) getChatStepManager().changeState(ChatEvent.ExchangeToken) else getChatStepManager().changeState(
                    ChatEvent.CheckTokenWhenReconnect
                )
            }

            // While still connecting, only sign data and config are replayed, each only if
            // present.
            ChatState.INITIALIZED, ChatState.CONNECTING -> {
                ChatManager.chatSignData?.let { EventBus.getDefault().post(ChatDataEvent(it)) }
                ChatManager.chatConfigOutput?.let { EventBus.getDefault().post(ChatDataEvent(it)) }
            }

            ChatState.CONNECTED -> {
                Log.d("ChatService", "==公聊已建立連線，傳遞資料==")

                ChatManager.chatSignData?.let { EventBus.getDefault().post(ChatDataEvent(it)) }
                ChatManager.chatConfigOutput?.let { EventBus.getDefault().post(ChatDataEvent(it)) }
                // A live connection also replays the last server message.
                mServerChatMessage?.let { EventBus.getDefault().post(ChatDataEvent(msg = it)) }
            }

            ChatState.SIGNED -> {
                ChatManager.chatSignData?.let { EventBus.getDefault().post(ChatDataEvent(it)) }
            }

            else -> {}
        }

        return super.onStartCommand(intent, flags, startId)
    }


}
