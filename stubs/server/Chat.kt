// Part of the stand-in for the app's chat server (see StubServer.kt): the chat sign on the platform
// (/api/front/chat/getSignV2), the chat host's HTTP .do paths (init, token check, red packets,
// likes, follows), and STOMP 1.2 over the websocket at /webchat/websocket?sid=...: CONNECT is
// answered CONNECTED, SUBSCRIBE is recorded (a subscription to /app/init gets the room's history
// at once), SEND to /app/... is handled and answered with MESSAGE frames on the subscribed topics.
package server

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

class ChatUser(val chatUserId: Long, val account: Account?, val token: String, val sid: String) {
    val name: String get() = account?.nickName ?: "guest$chatUserId"
    /** Whether the member's bets are shared into the public room (the chat settings' push-bet). */
    var pushBet = false
}

class ChatGroup(val id: Long, var name: String, val owner: Long) {
    val members = CopyOnWriteArrayList<Long>()
    val black = CopyOnWriteArrayList<Long>()
    val messages = CopyOnWriteArrayList<Map<String, Any?>>()
    var muted = false
}

/** A private room of two chat users (a opened it with b) and its messages. */
class PrivateRoom(val code: String, val a: Long, val b: Long) {
    val messages = CopyOnWriteArrayList<Map<String, Any?>>()
}

class Chat(private val s: State) {
    val roomId = 1L
    val history = CopyOnWriteArrayList<Map<String, Any?>>()
    val liveHistory = ConcurrentHashMap<String, CopyOnWriteArrayList<Map<String, Any?>>>()
    private val usersByToken = ConcurrentHashMap<String, ChatUser>()
    private val usersBySid = ConcurrentHashMap<String, ChatUser>()
    val groups = ConcurrentHashMap<Long, ChatGroup>()
    val follows = ConcurrentHashMap<Long, MutableSet<Long>>()
    val likes = ConcurrentHashMap<Long, Int>()
    val packets = ConcurrentHashMap<Long, MutableMap<String, Any?>>()
    private val sessions = CopyOnWriteArrayList<StompSession>()
    val privateRooms = ConcurrentHashMap<String, PrivateRoom>()

    /** The private room of the two chat users, made on first use. */
    fun privateRoom(a: Long, b: Long): PrivateRoom = synchronized(privateRooms) {
        privateRooms.values.firstOrNull { setOf(it.a, it.b) == setOf(a, b) }
            ?: PrivateRoom("pm${s.nextId()}", a, b).also { privateRooms[it.code] = it }
    }

    /** A private room as its user [me] sees it: the other user, the room code, the last message. */
    private fun roomView(r: PrivateRoom, me: ChatUser): Map<String, Any?> {
        val other = if (r.a == me.chatUserId) r.b else r.a
        val peer = usersByToken.values.firstOrNull { it.chatUserId == other }
        return linkedMapOf("chatUserId" to other, "nickName" to (peer?.name ?: ""), "iconUrl" to (peer?.account?.iconUrl ?: ""),
            "roomCode" to r.code, "isMute" to 0, "unread" to 0, "online" to 1, "roleId" to 1,
            "lastMessage" to r.messages.lastOrNull()?.get("content"), "lastChatType" to 1)
    }

    fun user(token: String?): ChatUser? = token?.let { usersByToken[it] }

    fun roles(): List<Map<String, Any?>> = listOf(
        linkedMapOf("id" to 1, "name" to "Member", "type" to "1", "icon" to "", "isSpeak" to true),
        linkedMapOf("id" to 2, "name" to "Host", "type" to "2", "icon" to "", "isSpeak" to true),
    )

    /** init.do: makes (or finds) the chat user for the signed-in account and hands out token and sid. */
    fun init(account: Account?): ChatUser {
        usersByToken.values.firstOrNull { account != null && it.account?.userId == account.userId }?.let { return it }
        val id = s.nextId()
        val user = ChatUser(id, account, "chat" + java.util.UUID.randomUUID().toString().replace("-", ""), "sid$id")
        usersByToken[user.token] = user
        usersBySid[user.sid] = user
        return user
    }

    /** The chat configuration; api is the websocket address on the chat host the app called ([host]). */
    fun config(u: ChatUser, host: String): Map<String, Any?> = linkedMapOf(
        "token" to u.token,
        "sid" to u.sid,
        "fk" to u.chatUserId.toString(),
        "chatUserId" to u.chatUserId,
        "api" to "wss://$host/webchat/websocket?sid=${u.sid}",
        "chatSpeak" to (u.account != null && !u.account.guest),
        "pushBet" to if (u.pushBet) "1" else "0",
        "room" to linkedMapOf("id" to roomId, "name" to "Public room", "isSpeak" to "1", "status" to 1),
        "role" to roles()[0],
        "roleList" to roles(),
        "packetList" to packets.values.filter { (it["remain"] as Int) > 0 }.toList(),
        "userName" to u.name,
        "nickName" to u.name,
        "iconUrl" to (u.account?.iconUrl ?: ""),
    )

    fun message(u: ChatUser, content: String, chatType: Int = 1, packet: Map<String, Any?>? = null): Map<String, Any?> = linkedMapOf(
        "id" to s.nextId().toInt(),
        "fk" to u.chatUserId.toString(),
        "chatType" to chatType,
        "nickName" to u.name,
        "content" to content,
        "curTime" to System.currentTimeMillis().toString(),
        "roleId" to 1,
        "iconUrl" to (u.account?.iconUrl ?: ""),
        "chatUserId" to u.chatUserId,
        "role" to roles()[0],
        "packet" to packet,
        "isFollowed" to false,
        "isRewarded" to false,
        "isOutOfDate" to false,
        "likeCount" to (likes[u.chatUserId] ?: 0),
    )

    /** The bets of a member who shares his bets come into the public room as shared bets (chatType 17: bet id, sharer's fk). */
    fun shareBets(account: Account, bets: List<Bet>) {
        val u = usersByToken.values.firstOrNull { it.account?.userId == account.userId && it.pushBet } ?: return
        bets.forEach { b ->
            val msg = message(u, gson.toJson(linkedMapOf("betId" to b.id, "userFk" to u.chatUserId.toString())), 17)
            history.add(msg)
            publish("/server/message/$roomId", msg)
        }
    }

    fun closeAll() { sessions.forEach { it.socket?.close(1001, "server stopped") }; sessions.clear() }

    /** The answer to the websocket request: an upgrade whose frames StompSession reads. */
    fun upgrade(sid: String?): MockResponse {
        val session = StompSession(usersBySid[sid])
        sessions.add(session)
        return MockResponse().withWebSocketUpgrade(session)
    }

    /** Sends a MESSAGE to every session subscribed to destination. */
    fun publish(destination: String, body: Any?) {
        val text = if (body is String) body else gson.toJson(body)
        sessions.forEach { it.deliver(destination, text) }
    }

    private fun platCode() = s.platformCode

    inner class StompSession(var user: ChatUser?) : WebSocketListener() {
        var socket: WebSocket? = null
        private val subscriptions = ConcurrentHashMap<String, String>() // destination -> id

        override fun onOpen(webSocket: WebSocket, response: Response) { socket = webSocket }

        override fun onMessage(webSocket: WebSocket, text: String) {
            socket = webSocket
            // This stub cuts frames at every NUL and never reads a content-length header, so a
            // body that holds a NUL is split in two; STOMP 1.2 lets a content-length header carry
            // such a body whole.
            for (raw in text.split('\u0000')) {
                val frame = raw.trimStart('\n', '\r')
                if (frame.isEmpty()) continue
                val head = frame.substringBefore("\n\n")
                val body = frame.substringAfter("\n\n", "")
                val lines = head.split('\n').map { it.trimEnd('\r') }
                // This stub does not unescape header values (\c, \n, \r, \\), which STOMP 1.2
                // requires for every frame but CONNECT and CONNECTED. Where a header repeats,
                // associate keeps the last value, while STOMP 1.2 says the first one should be
                // used.
                val headers = lines.drop(1).filter { it.contains(':') }.associate { it.substringBefore(':') to it.substringAfter(':') }
                handle(lines[0], headers, body)
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { sessions.remove(this) }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { sessions.remove(this) }

        private fun send(command: String, headers: Map<String, String>, body: String = "") {
            val text = buildString {
                append(command).append('\n')
                headers.forEach { (k, v) -> append(k).append(':').append(v).append('\n') }
                append('\n').append(body).append('\u0000')
            }
            socket?.send(text)
        }

        fun deliver(destination: String, body: String) {
            val id = subscriptions[destination] ?: return
            send("MESSAGE", linkedMapOf("destination" to destination, "subscription" to id,
                "message-id" to s.nextId().toString(), "content-type" to "application/json;charset=UTF-8"), body)
        }

        private fun handle(command: String, headers: Map<String, String>, body: String) {
            headers["token"]?.let { t -> user(t)?.let { user = it } }
            // This stub answers CONNECT and STOMP with CONNECTED without checking the
            // accept-version or host headers that STOMP 1.2 requires. ACK, NACK, BEGIN, COMMIT,
            // ABORT and unknown commands are ignored without an ERROR frame, and they get only a
            // RECEIPT when one is asked for.
            when (command) {
                "CONNECT", "STOMP" -> send("CONNECTED", linkedMapOf("version" to "1.2", "heart-beat" to "0,0", "server" to "stub-chat"))
                "SUBSCRIBE" -> {
                    val dest = headers["destination"] ?: return
                    // Subscriptions are keyed by destination, so a second SUBSCRIBE to the same
                    // destination replaces the first id, and only the newest id gets MESSAGE
                    // frames; in STOMP 1.2 each subscription gets its own. A SUBSCRIBE without the
                    // id header that STOMP 1.2 requires is accepted here as "sub-0".
                    subscriptions[dest] = headers["id"] ?: "sub-0"
                    if (dest == "/app/init") {
                        deliver(dest, gson.toJson(linkedMapOf("messageList" to history.takeLast(50), "roomId" to roomId,
                            "onlineCount" to sessions.size)))
                    }
                }
                "UNSUBSCRIBE" -> headers["id"]?.let { id -> subscriptions.entries.removeIf { it.value == id } }
                "SEND" -> onSend(headers["destination"] ?: return, body)
                "DISCONNECT" -> {
                    // With a receipt header, DISCONNECT is answered with RECEIPT before the socket
                    // closes. The later receipt step skips DISCONNECT, so that frame gets only one
                    // RECEIPT.
                    headers["receipt"]?.let { send("RECEIPT", mapOf("receipt-id" to it)) }
                    socket?.close(1000, "bye")
                }
            }
            headers["receipt"]?.takeIf { command != "DISCONNECT" }?.let { send("RECEIPT", mapOf("receipt-id" to it)) }
        }

        private fun me(): ChatUser = user ?: init(null).also { user = it }

        private fun userTopic(u: ChatUser) = "/user/${platCode()}-${u.chatUserId}/topic"
        private fun groupTopic(u: ChatUser) = "/user/group/${platCode()}-${u.chatUserId}/topic"

        private fun onSend(dest: String, body: String) {
            val u = me()
            val input = parseObject(body)
            val parts = dest.trim('/').split('/')
            when {
                dest == "/app/send" -> {
                    val content = (input["content"] as? String) ?: body
                    val msg = message(u, content, (input["chatType"] as? Double)?.toInt() ?: 1)
                    history.add(msg)
                    publish("/server/message/$roomId", msg)
                }
                parts.getOrNull(1) == "liveGameChat" -> {
                    val game = parts.getOrElse(2) { "" }
                    val list = liveHistory.getOrPut(game) { CopyOnWriteArrayList() }
                    val ackTopic = "/user/liveGame/$game/${platCode()}-${u.chatUserId}/topic"
                    if (parts.getOrNull(3) == "send") {
                        val msg = message(u, (input["content"] as? String) ?: body)
                        list.add(msg)
                        publish("/server/liveGame/$game/${platCode()}/message", msg)
                    } else {
                        deliver(ackTopic, gson.toJson(linkedMapOf("resType" to 3, "messageList" to list.takeLast(50))))
                    }
                }
                parts.getOrNull(1) == "groupChat" -> onGroup(u, parts.drop(2), input)
                dest == "/pm/list" -> deliver(userTopic(u), gson.toJson(linkedMapOf("resType" to 0,
                    "roomList" to privateRooms.values.filter { u.chatUserId == it.a || u.chatUserId == it.b }.map { roomView(it, u) })))
                // Opening a private chat with a user: the room (made on first use) goes to the opener's topic.
                dest == "/pm/toPrivateMessage" || dest == "/pm/startmessage" -> {
                    val peer = (input["chatUserId"] as? Number)?.toLong() ?: return
                    deliver(userTopic(u), gson.toJson(roomView(privateRoom(u.chatUserId, peer), u) + ("resType" to 1)))
                }
                // A private room's messages (to the asker) and a message sent into it (to both users' subscriptions).
                parts.getOrNull(0) == "pm" && privateRooms.containsKey(parts.getOrNull(1)) -> {
                    val room = privateRooms.getValue(parts[1])
                    when (parts.getOrNull(2)) {
                        "messageList" -> deliver(userTopic(u), gson.toJson(linkedMapOf("resType" to 3, "roomCode" to room.code, "messageList" to room.messages)))
                        "message" -> {
                            val msg = linkedMapOf<String, Any?>("resType" to 2, "id" to s.nextId().toString(), "chatType" to ((input["chatType"] as? Number)?.toInt() ?: 1),
                                "chatUserId" to u.chatUserId, "nickName" to u.name, "content" to (input["content"] as? String ?: ""),
                                "curTime" to System.currentTimeMillis(), "iconUrl" to (u.account?.iconUrl ?: ""), "roleId" to 1, "roomCode" to room.code)
                            room.messages.add(msg)
                            publish("/server/privateRoom/${room.code}/message", msg)
                        }
                    }
                }
                parts.getOrNull(0) == "pm" || parts.getOrNull(1) == "privateRoom" -> {
                    // Private rooms: the answer goes to the sender's topic; a message also to the peer's.
                    val msg = message(u, (input["content"] as? String) ?: "")
                    deliver(userTopic(u), gson.toJson(linkedMapOf("resType" to 3, "roomCode" to parts.getOrElse(1) { "" }, "messageList" to listOf(msg))))
                }
            }
        }

        private fun onGroup(u: ChatUser, rest: List<String>, input: Map<String, Any?>) {
            val topic = groupTopic(u)
            fun answer(type: String, data: Any?) =
                deliver(topic, gson.toJson(linkedMapOf("resType" to type, "code" to 0, "success" to true, "data" to data)))
            // The answers the group screens read, by their resType: the fields at the top level.
            fun reply(type: Int, vararg fields: Pair<String, Any?>) = deliver(topic, gson.toJson(linkedMapOf("resType" to type, *fields)))
            fun users(ids: Collection<Long>) = ids.map { id ->
                linkedMapOf("userId" to id.toString(), "nickName" to (usersByToken.values.firstOrNull { it.chatUserId == id }?.name ?: ""))
            }
            fun roomView(g: ChatGroup, joined: Boolean) = linkedMapOf("id" to g.id.toString(), "groupName" to g.name, "imageSrc" to "",
                "userCount" to g.members.size, "isJoined" to joined, "isRead" to true, "isPassword" to false, "isPrivate" to false,
                "muteStatus" to if (g.muted) 1 else 0, "newestTime" to g.messages.lastOrNull()?.get("curTime"))
            fun groupView(g: ChatGroup) = linkedMapOf("id" to g.id, "groupId" to g.id, "name" to g.name, "owner" to g.owner,
                "memberCount" to g.members.size, "muteStatus" to if (g.muted) 1 else 0)
            when (rest.firstOrNull()) {
                "createGroup" -> {
                    val g = ChatGroup(s.nextId(), (input["name"] as? String) ?: (input["groupName"] as? String) ?: "Group", u.chatUserId)
                    g.members.add(u.chatUserId)
                    (input["userIds"] as? List<*>)?.mapNotNull { it?.toString()?.toLongOrNull() }?.forEach { g.members.addIfAbsent(it) }
                    groups[g.id] = g
                    // The maker gets the new group's room (resType 11).
                    reply(11, "groupRoom" to roomView(g, true))
                }
                // The group list as the app reads it (resType 0): the user's groups, then the others he may join.
                "queryAllGroup", "queryGroupList" -> deliver(topic, gson.toJson(linkedMapOf("resType" to 0,
                    "joinedGroupList" to groups.values.filter { u.chatUserId in it.members }.map { roomView(it, true) },
                    "unJoinedGroupList" to groups.values.filter { u.chatUserId !in it.members && u.chatUserId !in it.black }.map { roomView(it, false) })))
                // A join (not for a black-listed user) is answered resType 15 with the group's id.
                "joinGroup" -> groups[rest.getOrNull(1)?.toLongOrNull()]?.takeIf { u.chatUserId !in it.black }?.let { g ->
                    g.members.addIfAbsent(u.chatUserId)
                    reply(15, "groupId" to g.id.toString())
                }
                "queryGroupInviteList" -> answer("queryGroupInviteList", emptyList<Any>())
                "queryOnlineUser" -> reply(14, "groupUsers" to users(sessions.mapNotNull { it.user?.chatUserId }.distinct()))
                else -> {
                    val g = groups[rest.firstOrNull()?.toLongOrNull()] ?: return
                    val action = rest.getOrNull(1) ?: return
                    val other = rest.getOrNull(2)?.toLongOrNull()
                    when (action) {
                        // A member's message comes back to the group's room as resType 2; the history as resType 3.
                        "sendMessage" -> if (u.chatUserId in g.members) {
                            val msg = message(u, (input["content"] as? String) ?: "") + ("groupId" to g.id.toString())
                            g.messages.add(msg)
                            publish("/server/groupRoom/${g.id}/message", msg + ("resType" to 2))
                        }
                        "queryGroupChatHistory" -> reply(3, "groupId" to g.id.toString(), "messageList" to g.messages.takeLast(50))
                        // The members (resType 10, the edit screen's list) and the black list (17, which the member picker
                        // leaves out); a new name goes to the room's topic as resType 8.
                        "queryGroupUser" -> reply(10, "groupId" to g.id.toString(), "groupUsers" to users(g.members))
                        "queryGroupBlackUser" -> reply(17, "groupId" to g.id.toString(), "groupUsers" to users(g.black))
                        "quitGroup" -> { g.members.remove(u.chatUserId); answer(action, groupView(g)) }
                        "disband" -> { groups.remove(g.id); answer(action, groupView(g)) }
                        "kickUser" -> { other?.let { g.members.remove(it) }; answer(action, groupView(g)) }
                        "addBlackUser" -> { other?.let { g.members.remove(it); g.black.addIfAbsent(it) }; answer(action, groupView(g)) }
                        "removeBlackUser" -> { other?.let { g.black.remove(it) }; answer(action, groupView(g)) }
                        "inviteGroup" -> answer(action, groupView(g))
                        // The userIds sent are the members besides the sender: the others leave, new ones (not black-listed) join.
                        "updateGroup" -> { (input["name"] as? String)?.let { g.name = it }
                            (input["userIds"] as? List<*>)?.mapNotNull { it?.toString()?.toLongOrNull() }?.let { ids ->
                                g.members.removeIf { it != u.chatUserId && it !in ids }
                                ids.filter { it !in g.black }.forEach { g.members.addIfAbsent(it) }
                            }
                            publish("/server/groupRoom/${g.id}/message", roomView(g, true) + ("name" to g.name) + ("resType" to 8)) }
                        "readMessage" -> answer(action, groupView(g))
                        "removeMessage" -> { g.messages.removeIf { it["id"].toString() == rest.getOrNull(2) }; answer(action, groupView(g)) }
                    }
                }
            }
        }
    }

    companion object {
        fun install(r: Router, s: State) {
            val chat = s.chat
            // On the platform: the signed data the chat host's init.do takes back.
            r.any("/api/front/chat/getSignV2") { c ->
                val a = c.account
                val time = System.currentTimeMillis()
                ok(linkedMapOf("platCode" to s.platformCode, "userId" to (a?.userId ?: 0), "userName" to (a?.userName ?: ""),
                    "nickName" to (a?.nickName ?: ""), "iconUrl" to (a?.iconUrl ?: ""), "token" to (c.token ?: ""),
                    "timestamp" to time, "sign" to Integer.toHexString(("${a?.userId}$time").hashCode())))
            }
            // On the chat host.
            r.post("/{guest}/chat/init.do") { c ->
                val account = c.str("token")?.let { s.session(it) } ?: c.str("userId")?.toLongOrNull()?.let { s.accounts[it] }
                json(chat.config(chat.init(account), c.host))
            }
            r.post("/chat/init.do") { c ->
                val account = c.str("token")?.let { s.session(it) } ?: c.str("userId")?.toLongOrNull()?.let { s.accounts[it] }
                json(chat.config(chat.init(account), c.host))
            }
            r.post("/front/token/check.do") { c -> json(linkedMapOf("status" to if (chat.user(c.str("token")) != null) 1 else 0)) }
            r.any("/webchat/websocket") { c -> Reply(101, null, chat.upgrade(c.str("sid"))) }
            r.any("/webchat/**") { c -> Reply(101, null, chat.upgrade(c.str("sid"))) }
            r.post("/chat/getLikeCountByUser.do") { c ->
                val u = chat.user(c.str("token"))
                json(linkedMapOf("code" to 0, "success" to true, "t" to (u?.let { chat.likes[it.chatUserId] } ?: 0)))
            }
            r.any("/chat/like.do") { c ->
                val id = c.str("likeUserFk")?.toLongOrNull() ?: c.str("chatUserId")?.toLongOrNull() ?: c.str("userId")?.toLongOrNull() ?: 0
                json(linkedMapOf("code" to 0, "success" to true, "likeCount" to chat.likes.merge(id, 1, Int::plus)))
            }
            // The players with won bets, most won first; userFk is their chat user, isFollowed whether the asker follows them.
            r.any("/chat/getRanksByUser.do") { c ->
                val me = chat.user(c.str("token"))?.chatUserId
                val won = s.bets.filter { it.status == 1 }.groupBy { it.userId }
                    .mapNotNull { (id, bets) -> s.accounts[id]?.let { it to bets.sumOf { b -> b.winMoney } } }
                    .sortedByDescending { it.second }.take(20)
                json(won.map { (a, money) ->
                    val u = chat.init(a)
                    linkedMapOf("userFk" to u.chatUserId.toString(), "nickName" to a.nickName, "iconUrl" to a.iconUrl, "winAmount" to money,
                        "isFollowed" to (me != null && chat.follows[me]?.contains(u.chatUserId) == true))
                })
            }
            r.any("/follower/follow.do") { c ->
                val me = chat.user(c.str("token"))?.chatUserId ?: 0
                chat.follows.getOrPut(me) { java.util.concurrent.ConcurrentHashMap.newKeySet() }.add(c.str("followingUserFk")?.toLongOrNull() ?: c.str("followUserId")?.toLongOrNull() ?: c.str("chatUserId")?.toLongOrNull() ?: 0)
                json(linkedMapOf("code" to 0, "success" to true))
            }
            r.any("/follower/unfollow.do") { c ->
                val me = chat.user(c.str("token"))?.chatUserId ?: 0
                chat.follows[me]?.remove(c.str("followingUserFk")?.toLongOrNull() ?: c.str("followUserId")?.toLongOrNull() ?: c.str("chatUserId")?.toLongOrNull() ?: 0)
                json(linkedMapOf("code" to 0, "success" to true))
            }
            r.get("/chat/queryFollowingUsers.do") { c ->
                val me = chat.user(c.str("token"))?.chatUserId ?: 0
                json(chat.follows[me].orEmpty().map { linkedMapOf("chatUserId" to it, "followUserId" to it) })
            }
            r.post("/chat/updatePubRoomStatus.do") { _ -> json(linkedMapOf("code" to 0, "success" to true)) }
            r.post("/chat/updatePushBet.do") { c ->
                chat.user(c.str("token"))?.pushBet = c.str("pushBet") == "1"
                json(linkedMapOf("code" to 0, "success" to true))
            }
            r.post("/group/updateMuteStatus.do") { c ->
                chat.groups[c.str("groupId")?.toLongOrNull()]?.muted = c.str("status") == "1"
                json(linkedMapOf("code" to 0, "success" to true))
            }
            r.post("/groupPacket/addPacket.do") { c ->
                val u = chat.user(c.str("token")) ?: return@post Reply(401, linkedMapOf("code" to 401, "success" to false, "msg" to "token invalid"))
                val money = c.num("money") ?: c.num("amount") ?: 0.0
                val count = c.int("count", c.int("num", 1))
                u.account?.let { s.post(it, -money, State.BILL_TRANSFER_OUT, "Red packet") }
                val packet = linkedMapOf<String, Any?>("id" to s.nextId(), "money" to money, "count" to count, "remain" to count,
                    "remainMoney" to money, "nickName" to u.name, "chatUserId" to u.chatUserId, "groupId" to c.str("groupId"))
                chat.packets[packet["id"] as Long] = packet
                val msg = chat.message(u, "red packet", 6, packet)
                c.str("groupId")?.let { chat.publish("/server/groupRoom/$it/message", msg) } ?: chat.publish("/server/message/${chat.roomId}", msg)
                json(linkedMapOf("code" to 0, "success" to true, "t" to packet))
            }
            val unopened = { c: Call -> json(chat.packets.values.filter { (it["remain"] as Int) > 0 }.toList()) }
            r.post("/chat/getUnPacketIds.do", unopened)
            r.post("/groupPacket/getGroupUnPacketIds.do", unopened)
            val open = { c: Call ->
                val u = chat.user(c.str("token"))
                val packet = chat.packets[c.str("packetId")?.toLongOrNull() ?: c.str("id")?.toLongOrNull()]
                if (u == null || packet == null || (packet["remain"] as Int) <= 0) {
                    json(linkedMapOf("result" to 0, "msg" to "The red packet is empty"))
                } else synchronized(packet) {
                    val remain = packet["remain"] as Int
                    val left = packet["remainMoney"] as Double
                    val got = if (remain == 1) left else Math.round(left / remain * 100) / 100.0
                    packet["remain"] = remain - 1
                    packet["remainMoney"] = left - got
                    u.account?.let { s.post(it, got, State.BILL_REWARD, "Red packet") }
                    json(linkedMapOf("result" to 1, "money" to got, "msg" to "", "currency" to "", "packetId" to packet["id"]))
                }
            }
            r.post("/chat/luckyBag.do", open)
            r.post("/groupPacket/luckyBag.do", open)
            r.post("/upload/audio.do") { _ -> json(linkedMapOf("code" to "0", "audioUrl" to "https://files.example/audio/${s.nextId()}.amr")) }
        }
    }
}
