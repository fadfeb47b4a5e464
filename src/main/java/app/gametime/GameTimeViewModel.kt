/*
 * Holds state and one-off events for game time, backed by GameTimeRepository. The state starts
 * null and stays private. Only events is exposed, read-only.
 */
package app.gametime

import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.model.repository.GameTimeRepository

class GameTimeViewModel(
    private val gameTimeRepository: GameTimeRepository
): ApiResultCollector() {

    private val mutableState = MutableStateFlow<Any?>(null)
    private val state = mutableState.asStateFlow()

    /**
     * With no replay, an event emitted while nobody collects is lost.
     */
    private val mutableEvents = MutableSharedFlow<Any?>()
    val events: SharedFlow<Any?> = mutableEvents.asSharedFlow()
}
