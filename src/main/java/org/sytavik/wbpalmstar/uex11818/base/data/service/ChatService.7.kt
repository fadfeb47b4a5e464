/*
 * Carries chat traffic over a STOMP client: it sends private-chat frames to start a conversation,
 * post a message and mark a room read, and it subscribes to public, private, group and live-game
 * topics. Each payload received on a topic goes to getSocketMsg or a receive handler, tagged with
 * the channel it came from. mSubscribedMap and mSubscribeChannelPending are shared by every
 * subscribeChannel call, and topic disposables also collect in mCompositeDisposable. Topic URLs
 * are built from ChatManager and GameConfigManager data, so that data must be filled before
 * subscribing. A failed send, or a subscribe with no client, asks chatStepManager to reconnect the
 * socket.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.annotation.SuppressLint
import android.util.Log
import app.core.NavRoutes
import app.coroutine.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Date
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatPrivateSendMsgInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatPrivateStartMsgInput
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

class ChatService : BaseService() {
    companion object {
        private const val TAG = "ChatService"
    }

    /**
     * While this is null, disposables are not collected here, but mSubscribedMap and
     * mGroupRoomDisposables still record them.
     */
    private var mCompositeDisposable: CompositeDisposable? = null

    /**
     * Keyed by groupId, so subscribeServerGroupRoomMessage opens at most one message topic per
     * group.
     */
    private var mGroupRoomDisposables = hashMapOf<String, Disposable>()

    private var mStompClient: StompClient? = null

    /**
     * Tags each subscription so getSocketMsg knows which channel a payload arrived on; none of the
     * subscribe calls below pass OTHER.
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
            ?.compose(
                applySchedulers()
            )?.subscribe({
                Log.d(TAG, "發送私聊聊天訊息")
            }, {
                Log.e(TAG, "發送私聊聊天訊息 失敗 : ", it)
                chatStepManager.changeState(ChatEvent.ReconnectSocket)
            })

    }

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
                ?.compose(
                    applySchedulers()
                )?.subscribe({
                    Log.d(TAG, "發送 通知訊息已讀")
                }, {
                    Log.e(TAG, "發送 通知訊息已讀 失敗 : ", it)
                    chatStepManager.changeState(ChatEvent.ReconnectSocket)
                })
        }
    }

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
            ?.compose(
                applySchedulers()
            )?.subscribe({
                Log.d(TAG, "發送 創建私聊聊天室 成功!!!!")
            }, {
                Log.e(TAG, "發送 創建私聊聊天室 失敗 : ", it)
                chatStepManager.changeState(ChatEvent.ReconnectSocket)
            })
    }

    private val mSubscribedMap = mutableMapOf<String, Disposable>()

    /**
     * Opens at most one topic subscription per URL, so calling this again with the same URL adds
     * nothing.
     */
    private fun subscribeChannel(url: String, type: JoinType) {
        if (url.isEmpty()) {
            Log.d(TAG, "subscribeChannel: url isEmpty")
            return
        }
        if (mSubscribedMap.containsKey(url)) {
            // A repeated request for an APP_INIT channel resets the retry state instead of
            // subscribing again.
            if (type == JoinType.APP_INIT) {
                chatStepManager.changeState(ChatEvent.ResetRetry)
            }
            return
        }

        Log.d(TAG, "subscribeChannel: isConnected ${mStompClient?.isConnected}")
        // Not connected yet: remember the channel so it is subscribed later
        if (mStompClient?.isConnected != true && !mSubscribeChannelPending.containsKey(url)) {
            // The entry is removed again once a subscription is made, so it only outlasts this
            // call when mStompClient is null.
            mSubscribeChannelPending[url] = type
        }

        Log.d(TAG, ">> subscribe channel: $url")
        var headers = ArrayList<StompHeader>()
        // timesTamp is set once when the service is built, so every subscription made by this
        // instance carries the same id value.
        headers.add(StompHeader("id", "sub-${timesTamp}"))
        headers.add(StompHeader("destination", url))
        headers.add(StompHeader("lang", AppConfigManager.currentLocaleType.langCode))
        // A null room id renders as the text "null" through the string template, while the token
        // header receives null directly.
        headers.add(StompHeader("roomId", "${ChatManager.chatConfigOutput?.room?.id}"))
        headers.add(StompHeader("token", ChatManager.chatConfigOutput?.token))
        headers.add(StompHeader("Content-Type", "application/json"))
        Log.d(TAG, "subscribeChannel: timesTamp: $timesTamp")

        // With no client, the elvis branch requests ReconnectSocket and the URL stays in the
        // pending map.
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
                        getSocketMsg(type, topicMessage.payload)
                    },
                    { throwable ->
                        Log.d(TAG, "[$url] 訂閱通道失敗: $throwable")
                    }
                )
            mCompositeDisposable?.add(disposable)
            // Recording the URL before the drain below means a pending entry with the same URL
            // returns early instead of subscribing twice.
            mSubscribedMap[url] = disposable
            mSubscribeChannelPending.remove(url)
            // Drains the pending map one entry per call. Each nested call subscribes the head and
            // removes it, so the recursion ends once the map is empty.
            if (mSubscribeChannelPending.isNotEmpty()) {
                val (pendingUrl, pendingType) = mSubscribeChannelPending.entries.first()
                subscribeChannel(pendingUrl, pendingType)
            }
        } ?: chatStepManager.changeState(ChatEvent.ReconnectSocket)
    }

    /**
     * A LinkedHashMap keeps insertion order, so the drain in subscribeChannel takes the oldest
     * pending channel first.
     */
    private val mSubscribeChannelPending = LinkedHashMap<String, JoinType>()

    /**
     * For example, game code g7, platCode p1 and chatUserId 42 give the topic
     * /user/liveGame/g7/p1-42/topic. A null part appears as the text "null".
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
        // Runs after both subscribe calls return, whether or not they opened a subscription.
        getLiveChatHistory()
    }


    /**
     * Subscribes six channels, starting with /app/init. Calling this again opens nothing already
     * in mSubscribedMap, but it still resets the retry state through the APP_INIT branch.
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
        // Uses the base headers as they are, with no destination or id added as subscribeChannel
        // does.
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
                            receiveServerGroupRoomMessage(it.payload)
                        }
                }.let {
                    // The same disposable is held both in the composite and in the per-group map.
                    mCompositeDisposable?.add(it!!)
                    mGroupRoomDisposables[groupId] = it!!
                }
        }
    }

    //公頻的通知
    private fun subscribeServerGroupRoomPublic() {
        // Nothing records this subscription apart from the composite, so each call opens another
        // subscription to the same topic.
        getHeader()
            .let {
                mStompClient?.topic(
                    "/server/groupRoom/${ChatManager.chatConfigOutput?.room?.id}/public",
                    it
                )
                    ?.subscribeOn(
                        Schedulers.io()
                    )
                    ?.observeOn(
                        AndroidSchedulers.mainThread()
                    )
                    ?.subscribe {
                        receiveServerGroupRoomPublic(it.payload)
                    }
            }.let {
                mCompositeDisposable?.add(it!!)
            }
    }

    //私頻的群組主頻
    private fun subscribeUserGroupTopic() {
        // Each call adds another subscription to this topic, because no per-URL record is kept
        // here.
        getHeader()
            .let {
                mStompClient?.topic(
                    "/user/group/${ChatManager.chatSignData?.t?.platCode}-${ChatManager.chatConfigOutput?.chatUserId}/topic",
                    it
                )?.subscribeOn(
                    Schedulers.io()
                )?.observeOn(
                    AndroidSchedulers.mainThread()
                )?.subscribe {
                    receiveUserGroupTopic(it.payload)
                }
            }.let {
                mCompositeDisposable?.add(it!!)
            }
    }

    /**
     * Epoch milliseconds taken when the service instance is created; wrapping the value in Date
     * returns the same number.
     */
    private var timesTamp = Date(System.currentTimeMillis()).time
}
