/*
 * Drives a chat connection through a chain of states. For logged-in users it obtains chat sign
 * data, and for guests it builds the parameters locally. It then fetches the chat config and
 * reports each outcome to the step manager as the next ChatEvent. Sign data and config are shared
 * through ChatManager, and each result is also posted on the EventBus as a ChatDataEvent. STOMP
 * frames are sent with headers taken from the cached config, and incoming payloads are routed by
 * JoinType to their handlers.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.annotation.SuppressLint
import android.util.Log
import app.core.AppGlobals
import app.coroutine.launchFlow
import io.reactivex.functions.Action
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatDataEvent
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

class ChatService : BaseService() {

    /**
     * Every send uses a safe call on this client, so while it is null the frame is skipped and
     * neither the success nor the failure callback runs.
     */
    private var mStompClient: StompClient? = null

    /**
     * Lazy delegate, so the step manager is built on first use through getChatStepManager;
     * Kotlin's default lazy initialisation is synchronized.
     */
    private val chatStepManagerDelegate = lazy { ChatStepManager() }

    private fun getChatConfig() {
        Log.d("ChatService", "getChatConfig: ChatManager.getChatConfigOutput() == null: ${ChatManager.chatConfigOutput == null}")
        // A cached config skips the network call and moves straight to ConnectSocket.
        if (ChatManager.chatConfigOutput == null) {
            val chatSignData = if (LoginManager.isLogin()) {
                // Without sign data a logged-in user cannot build the request, so control returns
                // to the ExchangeToken step instead.
                if (ChatManager.chatSignData == null) {
                    getChatStepManager().changeState(ChatEvent.ExchangeToken)
                    return
                }
                // If sign data exists but its t is null, the method returns without changing
                // state.
                ChatManager.chatSignData?.t ?: return
            } else {
                // Guests get a parameter object built locally, with guestUser set to 1 and the app
                // channel name as platCode.
                ChatSignData.TClass().apply {
                    platCode = AppGlobals.instance.channelName
                    guestUser = 1
                }
            }
            this.launchFlow(onError = {
                Log.e("ChatService", "聊天室初始化 失敗!!! error:${it.toErrorOutput().msg}")
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            }, request = {
                chatConfigRequest(chatSignData)
            }) {
                if (it.isSuccessful) {
                    Log.i("ChatService", "聊天室初始化 成功!!! ")
                    val output = it.body()
                    // A successful response without a room is rejected before anything is cached,
                    // so this path never stores a config that lacks a room.
                    if (output?.room == null) throw Exception()
                    ChatManager.chatConfigOutput = output
                    // Speaking stays allowed only when both the server flag and the room agree.
                    // For example, chatSpeak true with isSpeak "0" becomes false, and only isSpeak
                    // "1" keeps a true flag true.
                    ChatManager.chatConfigOutput?.chatSpeak = ChatManager.chatConfigOutput?.chatSpeak == true && ChatManager.chatConfigOutput?.room?.isSpeak == "1"
                    EventBus.getDefault().post(ChatDataEvent(ChatManager.chatConfigOutput))
                    getChatStepManager().changeState(ChatEvent.ConnectSocket)
                } else {
                    val errorMsg = it.toErrorOutput()
                    Log.e("ChatService", "聊天室初始化 失敗!!! error:${errorMsg.msg}")
                    when (errorMsg.code) {
                        // Code 1201 drops the cached sign data so that ExchangeToken requests new
                        // data; every other error code goes to ReconnectSocket.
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
            EventBus.getDefault().post(ChatDataEvent(ChatManager.chatConfigOutput))
            getChatStepManager().changeState(ChatEvent.ConnectSocket)
        }
    }

    private fun getChatSign() {
        Log.d("ChatService", "getChatSign: ChatManager.getChatSignData() == null: ${ChatManager.chatSignData == null}")
        // A request is made only for a logged-in user with no sign data; guests and users with
        // cached sign data take the else branch.
        if (ChatManager.chatSignData == null && LoginManager.isLogin()) {
            Log.d("ChatService", "Before GetChatSign. Clear chat config.")
            // Clearing the config means getChatConfig, which skips its request whenever a config
            // is cached, has to fetch a config for the new sign data.
            ChatManager.chatConfigOutput = null

            this.launchFlow(onError = {
                Log.e("ChatService", "獲取 聊天室登入參數 失敗!!!")
                ChatManager.chatSignData = null
                getChatStepManager().changeState(ChatEvent.ReconnectSocket)
            }, request = {
                chatSignRequest()
            }) {
                Log.i("ChatService", "獲取 聊天室登入參數 成功!!!")
                ChatManager.chatSignData = it
                EventBus.getDefault().post(ChatDataEvent(ChatManager.chatSignData))
                getChatStepManager().changeState(ChatEvent.InitChatConfig)
            }
        } else {
            // For guests the posted sign value may be null; the state still advances to
            // InitChatConfig.
            EventBus.getDefault().post(ChatDataEvent(ChatManager.chatSignData))
            getChatStepManager().changeState(ChatEvent.InitChatConfig)
        }
    }

    internal fun getChatStepManager(): ChatStepManager {
        return chatStepManagerDelegate.value
    }


    /**
     * Returns a new list on each call, so callers can append their own destination header without
     * affecting other frames. Because of the safe call before toString, a missing config or room
     * yields the text "null" as roomId, and the token header may carry null.
     */
    private fun getHeader(): ArrayList<StompHeader> {
        val header = ArrayList<StompHeader>()
        header.add(StompHeader("id", "sub-0"))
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
        return header
    }

    /**
     * Unlike the other senders, this builds its own headers without the id header, sends an empty
     * string body, and targets the history path for GameConfigManager.lastGameCode. A send failure
     * is only logged and does not move the state machine.
     */
    @SuppressLint("CheckResult")
    private fun getLiveChatHistory() {
        val header = ArrayList<StompHeader>()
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
    private fun getPrivateMsgList(roomCode: String) {
        val header = getHeader()
        header.add(StompHeader("destination", "/pm/$roomCode/messageList"))
        // A failed send moves the state machine to ReconnectSocket, the same as in getRoomList.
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
     * Only payloads whose first character is [ or { are dispatched, so a payload that starts with
     * a space, such as " {", is logged as non-JSON and dropped. SERVER_MESSAGE and USER_QUEUE
     * share one handler, and OTHER falls into the empty else branch.
     */
    private fun getSocketMsg(type: JoinType, payload: String) {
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
            Log.w("ChatService", "getSocketMsg 接收非Json訊息: $payload")
        }
    }


    /**
     * Sends to a path built from both groupId and userId; failures are only logged, with no state
     * change.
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
     * Selects which handler getSocketMsg passes a payload to.
     */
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

}
