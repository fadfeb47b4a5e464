package app.livegame

import androidx.lifecycle.ViewModel
import app.constants.StringRes
import app.core.AppGlobals
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenu
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeGameCateButtonData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData

/**
 * The home page's menu bar (first home): the category buttons built from the home menus, in rows,
 * and the category that is open.
 */
class HomeMenuViewModel : ViewModel() {

    /** The category buttons in rows of [ROW_SIZE], by their sort; null until menus are set. */
    private val cateButtons = MutableStateFlow<List<List<HomeGameCateButtonData>>?>(null)
    val cateButtonsState: StateFlow<List<List<HomeGameCateButtonData>>?> = cateButtons.asStateFlow()

    private val selectedCategory =
        MutableStateFlow<HomeFirstLevelMenuCategory>(HomeFirstLevelMenuCategory.Main.HOME())

    /** The category that is open; HOME until another is set. */
    fun getSelectedCategoryFlow(): StateFlow<HomeFirstLevelMenuCategory> = selectedCategory.asStateFlow()

    /** The live category's pages (LiveCategoryFragment), a game firm a page; null until set. */
    val pages = MutableStateFlow<List<HomeTabPageData>?>(null)

    /** Asks the home category pages to scroll back to their top. */
    val scrollToTopFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Why an asked-for category could not be opened. */
    private val errors = MutableSharedFlow<ErrorOutput>(extraBufferCapacity = 1)
    val errorEvents: SharedFlow<ErrorOutput> = errors.asSharedFlow()

    /**
     * Builds the buttons of [menus], each through [add] (normally [addCateButtonData]), and
     * publishes them by their sort, in rows.
     */
    fun setCateButtons(
        menus: List<HomeFirstLevelMenu>,
        add: (MutableList<HomeGameCateButtonData>, HomeFirstLevelMenu) -> Unit,
    ) {
        val buttons = mutableListOf<HomeGameCateButtonData>()
        menus.forEach { add(buttons, it) }
        cateButtons.value = buttons.sortedBy { it.sort }.chunked(ROW_SIZE)
    }

    /** Adds the button of [menu] to [buttons]: pressing it opens the menu's category. */
    fun addCateButtonData(buttons: MutableList<HomeGameCateButtonData>, menu: HomeFirstLevelMenu) {
        buttons.add(
            HomeGameCateButtonData(
                text = menu.title ?: menu.category.name,
                type = menu.category,
                sort = menu.sort,
                selected = menu.category.name == selectedCategory.value.name,
                btnEvent = { setHomeCategory(menu.category) },
            )
        )
    }

    /** Opens [category]: it becomes the selected one and its button the selected button. */
    fun setHomeCategory(category: HomeFirstLevelMenuCategory) {
        selectedCategory.value = category
        cateButtons.value = cateButtons.value?.map { row ->
            row.map { it.copy(selected = it.type.name == category.name) }
        }
    }

    /**
     * Opens [category] for the game firm [firmCode]. A firm under maintenance is not opened: the
     * maintenance tip is reported on [errorEvents] instead.
     */
    fun openCategory(category: HomeFirstLevelMenuCategory, firmCode: String) {
        val firm = GameConfigManager.zenvoDexData?.gameFirmMap?.values?.firstOrNull { it.firmCode == firmCode }
        if (firm?.sysOpen == SwitchStatus.MAINTENANCE.value) {
            errors.tryEmit(ErrorOutput(AppGlobals.context.getString(StringRes.gameMaintenanceTip)))
            return
        }
        setHomeCategory(category)
    }

    private companion object {
        const val ROW_SIZE = 5
    }
}
