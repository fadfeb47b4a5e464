package chip

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The amount of the chip chosen in the funny game's chip row, which each tap on the board bets. */
object BetCountManager {

    private val countState = MutableStateFlow(0L)

    /** The chosen chip's amount; 0 before a chip is chosen. */
    val count: StateFlow<Long> = countState.asStateFlow()

    /** The chosen chip changed; null (no chip) counts as 0. */
    fun update(count: Long?) {
        countState.value = count ?: 0L
    }
}
