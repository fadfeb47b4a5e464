// Stand-in for the DTOs of the STOMP client ua.naiksoftware:StompProtocolAndroid (not served by any
// registry): headers, frames and connection lifecycle events, with the members the app calls.
package ua.naiksoftware.stomp.dto

class StompHeader(val key: String, val value: String?) {
    override fun toString(): String = "StompHeader{$key=$value}"

    companion object {
        const val VERSION = "accept-version"
        const val HEART_BEAT = "heart-beat"
        const val DESTINATION = "destination"
        const val CONTENT_TYPE = "content-type"
        const val MESSAGE_ID = "message-id"
        const val ID = "id"
        const val ACK = "ack"
    }
}

/** One STOMP frame: command, headers and an optional text body. */
class StompMessage(val stompCommand: String, val stompHeaders: List<StompHeader>?, val payload: String?) {

    fun findHeader(key: String): String? = stompHeaders?.firstOrNull { it.key == key }?.value

    /** The frame as sent on the wire: COMMAND, header lines, a blank line, the body and NUL. */
    fun compile(): String = buildString {
        append(stompCommand).append('\n')
        stompHeaders?.forEach { append(it.key).append(':').append(it.value ?: "").append('\n') }
        append('\n')
        payload?.let { append(it) }
        append('\u0000')
    }

    override fun toString(): String = "StompMessage{command='$stompCommand', headers=$stompHeaders, payload='$payload'}"

    companion object {
        /** Parses one frame; null for a heart-beat (a bare end of line). */
        @JvmStatic
        fun from(data: String?): StompMessage? {
            if (data == null || data.isBlank()) return null
            val text = data.trimStart('\n', '\r').substringBefore('\u0000')
            val head = text.substringBefore("\n\n")
            val body = if (text.contains("\n\n")) text.substringAfter("\n\n") else ""
            val lines = head.split('\n').map { it.trimEnd('\r') }
            val headers = lines.drop(1).filter { it.contains(':') }.map {
                StompHeader(it.substringBefore(':'), it.substringAfter(':'))
            }
            return StompMessage(lines.first(), headers, body)
        }
    }
}

class LifecycleEvent @JvmOverloads constructor(
    val type: Type,
    val exception: Exception? = null,
    val message: String? = null,
) {
    /** Headers of the websocket handshake answer, set on OPENED. */
    var handshakeResponseHeaders: Map<String, String> = emptyMap()

    enum class Type { OPENED, CLOSED, ERROR, FAILED_SERVER_HEARTBEAT }
}
