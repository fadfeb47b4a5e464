package app.coroutine

import java.util.UUID

/** The x-trace-id of each API request: a new random id per request. */
object TraceIdGenerator {
    fun newTraceId(): UUID = UUID.randomUUID()
}
