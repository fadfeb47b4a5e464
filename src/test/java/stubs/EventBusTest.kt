package stubs

import org.greenrobot.eventbus.ThreadMode
import org.junit.Assert.assertEquals
import org.junit.Test
import tn.c_2
import tn.l_2

class EventBusTest {
    class Ping(val n: Int)

    class Listener {
        val got = mutableListOf<Int>()

        @l_2(threadMode = ThreadMode.POSTING)
        fun onPing(event: Ping) {
            got += event.n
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
}
