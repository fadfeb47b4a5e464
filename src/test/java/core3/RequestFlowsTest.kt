/*
 * Checks that requestFlow sends a failed request to onCatch and never reaches doOnNext.
 */
package core3

import app.coroutine.requestFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class RequestFlowsTest {

    @Test
    fun failedRequestGoesToTheErrorCallbackAndSkipsTheResult() = runBlocking {
        val calls = mutableListOf<String>()
        // collect() with no action just runs the flow to its end.
        requestFlow<Int>(
            onStart = { calls += "start" },
            onCatch = { _, e -> calls += "error:${e.message}" },
            request = { throw IllegalStateException("down") },
            doOnNext = { calls += "result" }
        ).collect()
        // onStart ran first, then onCatch with the exception's message, and nothing else.
        assertEquals(listOf("start", "error:down"), calls)
    }
}
