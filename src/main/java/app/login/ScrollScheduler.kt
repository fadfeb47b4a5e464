package app.login

import app.binding.RegisterBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ScrollScheduler(private val binding: RegisterBinding) {
    // Scrolls on the main thread after a short delay
    suspend fun scheduleScroll() {
        // Waits 100 ms first; cancelling the coroutine during the wait skips the scroll.
        delay(100)
        withContext(Dispatchers.Main) {
            ScrollStep(binding).scroll()
        }
    }
}
