package stubs

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

class StompClientTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun connectsSubscribesAndReceivesMessage() {
        val frames = LinkedBlockingQueue<StompMessage>()
        // A small STOMP peer: CONNECTED for CONNECT, one MESSAGE on the subscribed destination.
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val frame = StompMessage.from(text) ?: return
                frames += frame
                when (frame.stompCommand) {
                    "CONNECT" -> webSocket.send("CONNECTED\nversion:1.2\n\n\u0000")
                    "SUBSCRIBE" -> webSocket.send(
                        "MESSAGE\ndestination:${frame.findHeader("destination")}\n" +
                            "subscription:${frame.findHeader("id")}\nmessage-id:1\n\n{\"msg\":\"hi\"}\u0000"
                    )
                }
            }
        }))

        val client = Stomp.over(Stomp.ConnectionProvider.OKHTTP, server.url("/webchat/websocket").toString())
        val lifecycle = client.lifecycle().test()
        client.connect(listOf(StompHeader("token", "t1")))

        val message = client.topic("/server/all/message", listOf(StompHeader("lang", "en")))
            .timeout(30, TimeUnit.SECONDS)
            .blockingFirst()

        assertEquals("{\"msg\":\"hi\"}", message.payload)
        assertTrue(client.isConnected)
        assertEquals(LifecycleEvent.Type.OPENED, lifecycle.values().first().type)
        val connect = frames.poll(5, TimeUnit.SECONDS)!!
        assertEquals("CONNECT", connect.stompCommand)
        assertEquals("t1", connect.findHeader("token"))
        val subscribe = frames.poll(5, TimeUnit.SECONDS)!!
        assertEquals("SUBSCRIBE", subscribe.stompCommand)
        assertEquals("en", subscribe.findHeader("lang"))
        client.disconnect()
    }
}
