package chatadapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** The chat screen's repeating work (its heartbeat); release() stops it when the screen is destroyed. */
class WinnerMessageAdapter {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun release() {
        scope.cancel()
    }
}
