/*
 * Checks small shared helpers: dp to pixels, query strings, JSON parsing, plain number text and a
 * lazy delegate.
 */
package core

import app.chat.DensityUtils
import app.coroutine.JsonUtils
import app.util.ClickTracker
import app.util.NumberUtils
import com.squareup.moshi.Moshi
import delegate.LazyValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class CoreUtilsTest {

    @Test
    @Config(qualifiers = "hdpi")
    fun dpRoundsToTheNearestPixelAtTheDisplayDensity() {
        // 3 dp at density 1.5 is 4.5 px, which rounds up to 5.
        assertEquals(5, DensityUtils.dp(3))
    }

    @Test
    fun queryStringEncodesKeysAndValues() {
        // A space becomes + and & becomes %26, so a value cannot split a pair; the linked map
        // keeps a before b.
        assertEquals("a=1+2&b=x%26y", ClickTracker.toQueryString(linkedMapOf("a" to "1 2", "b" to "x&y")))
    }

    @Test
    fun unparseableJsonGivesNull() {
        // Malformed JSON gives null rather than throwing.
        assertNull(JsonUtils.fromJson("{not json", Moshi.Builder().build(), Map::class.java))
    }

    @Test
    fun plainAmountHasNoExponentOrTrailingZeros() {
        // Double's own text would be 1.0E7; the helper writes every digit and drops the .0.
        assertEquals("10000000", NumberUtils.toPlainAmount(1.0E7))
    }

    @Test
    fun lazyValueComputesOnce() {
        var calls = 0
        val holder = object {
            val value: Int by LazyValue<Any, Int> { ++calls }
        }
        // The first read runs the initializer; the second must reuse its result.
        holder.value
        assertEquals(1, holder.value)
        assertEquals(1, calls)
    }
}
