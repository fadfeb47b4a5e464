package app.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData

/**
 * The third-game router's state: the game page picked in its lobby tabs, for the router to launch
 * (or to close on when it is the maker already showing).
 */
class ThirdRouterViewModel : ViewModel() {

    private val tabPages = MutableSharedFlow<HomeTabPageData>()

    /** The game pages picked in the router's tabs, in order. */
    fun tabPageFlow(): Flow<HomeTabPageData> = tabPages.asSharedFlow()
}
