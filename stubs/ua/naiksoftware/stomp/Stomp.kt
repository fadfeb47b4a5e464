// Stand-in for the STOMP client ua.naiksoftware:StompProtocolAndroid (not served by any registry):
// speaks STOMP 1.1/1.2 frames over an OkHttp websocket. Stomp.over makes a client, StompClient
// connects (CONNECT/CONNECTED), subscribes (SUBSCRIBE/UNSUBSCRIBE), sends (SEND), hands MESSAGE
// frames to the topic of their destination and reports the socket's lifecycle.
package ua.naiksoftware.stomp

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

object Stomp {
    enum class ConnectionProvider { OKHTTP, JWS }

    @JvmStatic
    fun over(provider: ConnectionProvider, uri: String): StompClient = over(provider, uri, null, null)

    /**
     * The provider is ignored, so every client runs on OkHttp. In StompProtocolAndroid, JWS
     * selects a Java-WebSocket connection instead.
     */
    @JvmStatic
    fun over(
        provider: ConnectionProvider,
        uri: String,
        connectHttpHeaders: Map<String, String>?,
        okHttpClient: OkHttpClient?,
    ): StompClient = StompClient(uri, connectHttpHeaders.orEmpty(), okHttpClient ?: OkHttpClient())

    /** The older argument order: url first; the flag (legacy whitespace) changes nothing here. */
    @JvmStatic
    fun over(uri: String?, provider: ConnectionProvider, legacyWhitespace: Boolean): StompClient =
        over(provider, uri.orEmpty(), null, null)
}

class StompClient internal constructor(
    private val uri: String,
    private val connectHttpHeaders: Map<String, String>,
    private val okHttpClient: OkHttpClient,
) {
    private val lifecycle = PublishSubject.create<LifecycleEvent>()
    private val messages = PublishSubject.create<StompMessage>()
    private val stompConnected = BehaviorSubject.createDefault(false)
    private var webSocket: WebSocket? = null
    private var connectHeaders: List<StompHeader>? = null
    private var clientHeartbeat = 0
    private var serverHeartbeat = 0
    private var heartbeats: ScheduledExecutorService? = null
    private var heartbeatTask: ScheduledFuture<*>? = null

    /** True once the server has answered CONNECT with CONNECTED, until the socket closes. */
    val isConnected: Boolean get() = stompConnected.value == true

    val isStompConnected: Boolean get() = isConnected

    fun withClientHeartbeat(ms: Int): StompClient = apply { clientHeartbeat = ms }

    fun withServerHeartbeat(ms: Int): StompClient = apply { serverHeartbeat = ms }

    fun lifecycle(): Flowable<LifecycleEvent> = lifecycle.toFlowable(BackpressureStrategy.BUFFER)

    fun connect() = connect(null)

    @Synchronized
    fun connect(headers: List<StompHeader>?) {
        if (webSocket != null) return
        connectHeaders = headers
        val request = Request.Builder().url(uri).apply {
            connectHttpHeaders.forEach { (k, v) -> addHeader(k, v) }
        }.build()
        webSocket = okHttpClient.newWebSocket(request, Listener())
    }

    fun reconnect() {
        disconnect()
        connect(connectHeaders)
    }

    @Synchronized
    fun disconnect() {
        val socket = webSocket ?: return
        if (isConnected) socket.send(StompMessage("DISCONNECT", emptyList(), null).compile())
        socket.close(1000, null)
        closed(socket)
        lifecycle.onNext(LifecycleEvent(LifecycleEvent.Type.CLOSED))
    }

    /** Sends the frame once the STOMP session is connected. */
    fun send(message: StompMessage): Completable =
        stompConnected.filter { it }.firstOrError().flatMapCompletable {
            Completable.fromAction {
                val socket = webSocket ?: throw IllegalStateException("not connected")
                check(socket.send(message.compile())) { "websocket closed" }
            }
        }

    fun send(destination: String, data: String?): Completable =
        send(StompMessage("SEND", listOf(StompHeader(StompHeader.DESTINATION, destination)), data))

    fun topic(destination: String): Flowable<StompMessage> = topic(destination, null)

    /**
     * MESSAGE frames for the destination. When the first subscriber comes the frames are listened
     * for, then SUBSCRIBE is sent (after CONNECTED): a server may answer a SUBSCRIBE at once (the
     * chat host's /app/init with the room's history), and a frame read before anyone listens is
     * lost. UNSUBSCRIBE is sent when the last one leaves.
     */
    fun topic(destination: String, headers: List<StompHeader>?): Flowable<StompMessage> {
        // Each call makes its own stream, with a new subscription id and its own SUBSCRIBE.
        // StompProtocolAndroid instead keeps one shared stream per destination and hands it back
        // on repeated calls.
        val id = UUID.randomUUID().toString()
        val subscribeFrame = StompMessage("SUBSCRIBE", buildList {
            add(StompHeader(StompHeader.ID, id))
            add(StompHeader(StompHeader.DESTINATION, destination))
            add(StompHeader(StompHeader.ACK, "auto"))
            headers?.let { addAll(it) }
        }, null)
        return Flowable.create<StompMessage>({ emitter ->
            val listening = messages.filter { it.findHeader(StompHeader.DESTINATION) == destination }.subscribe(emitter::onNext)
            emitter.setCancellable {
                listening.dispose()
                if (isConnected) {
                    webSocket?.send(StompMessage("UNSUBSCRIBE", listOf(StompHeader(StompHeader.ID, id)), null).compile())
                }
            }
            send(subscribeFrame).onErrorComplete().subscribe()
        }, BackpressureStrategy.BUFFER).share()
    }

    @Synchronized
    private fun closed(socket: WebSocket) {
        if (webSocket !== socket) return
        webSocket = null
        heartbeatTask?.cancel(false)
        heartbeats?.shutdownNow()
        heartbeats = null
        stompConnected.onNext(false)
    }

    private fun startHeartbeat(socket: WebSocket, serverHeader: String?) {
        // Agreed interval: the larger of what each side offers, 0 meaning none (STOMP 1.2, 4.7).
        val serverWants = serverHeader?.split(',')?.getOrNull(1)?.trim()?.toIntOrNull() ?: 0
        // Only the client's own beats are sent. The server's beats are never watched, so
        // FAILED_SERVER_HEARTBEAT is never emitted, whereas the library reports it when the server
        // goes quiet.
        if (clientHeartbeat <= 0 || serverWants <= 0) return
        val every = maxOf(clientHeartbeat, serverWants).toLong()
        heartbeats = Executors.newSingleThreadScheduledExecutor().also {
            heartbeatTask = it.scheduleAtFixedRate({ socket.send("\n") }, every, every, TimeUnit.MILLISECONDS)
        }
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            lifecycle.onNext(LifecycleEvent(LifecycleEvent.Type.OPENED).apply {
                handshakeResponseHeaders = response.headers.associate { it.first to it.second }
            })
            val headers = buildList {
                add(StompHeader(StompHeader.VERSION, "1.1,1.2"))
                add(StompHeader(StompHeader.HEART_BEAT, "$clientHeartbeat,$serverHeartbeat"))
                connectHeaders?.let { addAll(it) }
            }
            webSocket.send(StompMessage("CONNECT", headers, null).compile())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = StompMessage.from(text) ?: return
            when (frame.stompCommand) {
                "CONNECTED" -> {
                    startHeartbeat(webSocket, frame.findHeader(StompHeader.HEART_BEAT))
                    stompConnected.onNext(true)
                }
                "MESSAGE" -> messages.onNext(frame)
                "ERROR" -> lifecycle.onNext(LifecycleEvent(LifecycleEvent.Type.ERROR, Exception(frame.payload), frame.payload))
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (this@StompClient.webSocket !== webSocket) return
            closed(webSocket)
            lifecycle.onNext(LifecycleEvent(LifecycleEvent.Type.CLOSED))
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (this@StompClient.webSocket !== webSocket) return
            closed(webSocket)
            lifecycle.onNext(LifecycleEvent(LifecycleEvent.Type.ERROR, t as? Exception ?: Exception(t)))
        }
    }
}
