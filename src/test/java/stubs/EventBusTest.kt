package stubs

import android.os.Looper
import org.greenrobot.eventbus.ThreadMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tn.c_2
import tn.l_2

@RunWith(RobolectricTestRunner::class)
class EventBusTest {
    class Ping(val n: Int)

    class Listener {
        val got = mutableListOf<Int>()

        @l_2(threadMode = ThreadMode.POSTING)
        fun onPing(event: Ping) {
            got += event.n
        }
    }

    class MainListener {
        var thread: Thread? = null

        @l_2(threadMode = ThreadMode.MAIN)
        fun onPing(event: Ping) {
            thread = Thread.currentThread()
        }
    }

    @Test
    fun postReachesRegisteredSubscriberUntilUnregistered() {
        val listener = Listener()
        c_2.c().o(listener)
        c_2.c().k(Ping(1))
        c_2.c().q(listener)
        c_2.c().k(Ping(2))

        assertEquals(listOf(1), listener.got)
    }

    @Test
    fun mainThreadSubscriberGetsBackgroundPostOnTheMainThread() {
        val listener = MainListener()
        c_2.c().o(listener)
        Thread { c_2.c().k(Ping(1)) }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        c_2.c().q(listener)

        assertEquals(Looper.getMainLooper().thread, listener.thread)
    }
}
