package chatadapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** The chat screen's message-list work; release() ends it when the screen is destroyed. */
class MessageListAdapter {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun release() {
        scope.cancel()
    }
}
