package app.base2

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Tells open pages that the appearance (day/night) or skin colour changed, so they re-apply their
 * colours and images to the views they already have.
 */
object ThemeManager {

    private val _themeChangedFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** One emission per change; nothing is replayed to later collectors. */
    val themeChangedFlow: SharedFlow<Unit> = _themeChangedFlow.asSharedFlow()

    /** Called by whoever switches the appearance or the skin. */
    fun notifyThemeChanged() {
        _themeChangedFlow.tryEmit(Unit)
    }
}
