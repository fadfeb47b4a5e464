/*
 * Shows a grid of games for one home menu category, taking the lists from the shared home menu
 * view model and dropping entries whose switch status is CLOSE. setupRecyclerView picks the column
 * count and adapter from homeCategory and adds spacing once. It then starts two collectors bound
 * to the view lifecycle: one scrolls to the top on refresh events, the other resubmits the list
 * when a firm event matches this category. Each submit filters on Dispatchers.Default and passes
 * the result to the adapter on the main thread, and onResume submits again so the grid reflects
 * the view model's current values.
 */
package app.game.adapter

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.coroutine.appCoroutineContext
import app.coroutine.collectWithLifecycle
import decoration.SpacingItemDecoration
import delegate.FragmentViewBindingDelegate
import fragment.BindingMode
import fragment.inflateBinding as createViewBinding
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.vndf2.databinding.FragmentHomeDetailContainerBinding
import app.game.status.getFirmSwitchStatus
import app.game.status.getSwitchStatus
import display.screenDensity

class HomeDetailContainerFragment :
    BaseGameFragment<FragmentHomeDetailContainerBinding>() {

    override val binding: FragmentHomeDetailContainerBinding by FragmentViewBindingDelegate {
        createViewBinding(this, FragmentHomeDetailContainerBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * MINI uses the MINI adapter mode and every other category, including SP, QP and LIVE, uses
     * GAME_FIRM mode; both send clicks to openGame.
     */
    fun createAdapter(): GameListAdapter = if (homeCategory == HomeFirstLevelMenuCategory.GameMenu.MINI)
        GameListAdapter(GameListAdapter.AdapterMode.MINI, homeCategory).apply {
            setOnGameClickListener { openGame(it) }
        }
    else
        GameListAdapter(GameListAdapter.AdapterMode.GAME_FIRM, homeCategory).apply {
            setOnGameClickListener { openGame(it) }
        }

    /**
     * Xử lý filter theo homeCategory + status firm / nav game.
     */
    fun filterGames(): List<Any> {
        val vm = homeMenuViewModel
        // Reads each flow's current value once, so the result is a snapshot and a null value
        // becomes an empty list. MINI flattens its groups into single games and checks
        // getSwitchStatus per game, while the other categories check getFirmSwitchStatus per firm.
        val result = when (homeCategory) {
            HomeFirstLevelMenuCategory.GameMenu.SP ->
                vm.spFlow.value.orEmpty()
                    .filter { it.getFirmSwitchStatus() != SwitchStatus.CLOSE }
            HomeFirstLevelMenuCategory.GameMenu.QP ->
                vm.qpFlow.value.orEmpty()
                    .filter { it.getFirmSwitchStatus() != SwitchStatus.CLOSE }
            HomeFirstLevelMenuCategory.GameMenu.MINI ->
                homeMenuViewModel.miniFlow.value.orEmpty().flatMap { it.games }
                    .filter { it.getSwitchStatus() != SwitchStatus.CLOSE }

            HomeFirstLevelMenuCategory.GameMenu.LIVE ->
                vm.liveFlow.value.orEmpty()
                    .filter { it.getFirmSwitchStatus() != SwitchStatus.CLOSE }
            HomeFirstLevelMenuCategory.GameMenu.DJ ->
                vm.djFlow.value.orEmpty()
                    .filter { it.getFirmSwitchStatus() != SwitchStatus.CLOSE }
            HomeFirstLevelMenuCategory.GameMenu.ESPORT ->
                vm.esportFlow.value.orEmpty()
                    .filter { it.getFirmSwitchStatus() != SwitchStatus.CLOSE }

            is HomeFirstLevelMenuCategory.GameMenu.GAME_FIRM -> {
                val firmMenu = homeCategory as? HomeFirstLevelMenuCategory.GameMenu.GAME_FIRM
                // The map key is a Pair of firmType and firmCode, and a missing key gives an empty
                // list. Firms with no games are dropped as well as closed ones.
                vm.gameFirmRateMap[firmMenu?.firmType to firmMenu?.firmCode]
                    ?.value
                    .orEmpty()
                    .filter { it.games.isNotEmpty() && it.getFirmSwitchStatus() != SwitchStatus.CLOSE }
            }
            else -> emptyList<Any>()
        }
        return result
    }

    /**
     * Span counts are 2 columns for SP and QP, 1 for DJ and ESPORT, and 3 for every other
     * category.
     */
    override fun FragmentHomeDetailContainerBinding.setupRecyclerView() {
        root.apply {
            itemAnimator = null
            layoutManager = GridLayoutManager(
                context,
                when (homeCategory) {
                    HomeFirstLevelMenuCategory.GameMenu.SP, HomeFirstLevelMenuCategory.GameMenu.QP -> 2

                    HomeFirstLevelMenuCategory.GameMenu.DJ, HomeFirstLevelMenuCategory.GameMenu.ESPORT -> 1

                    else -> 3
                }
            )
            adapter = createAdapter()

            // The guard stops spacing decorations from stacking if this runs again on the same
            // view. As a worked example, at density 2.75 the 8 dp gaps become 22 px and the 12 dp
            // gaps become 33 px.
            if (itemDecorationCount == 0) {
                // Giá trị dương nhỏ hơn 1 được nâng lên 1 trước khi làm tròn
                addItemDecoration(
                    SpacingItemDecoration(
                        start = (screenDensity() * 8).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                        end = (screenDensity() * 8).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                        top = (screenDensity() * 12).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                        bottom = (screenDensity() * 12).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                        horizontalSpacing = (screenDensity() * 8).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                        verticalSpacing = (screenDensity() * 12).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                    )
                )
            }
        }
        // Both collectors use viewLifecycleOwner, so they stop when the view is destroyed.
        observeScrollToTop()
        observeGameFirms()
    }

    /**
     * Lắng nghe tín hiệu scroll to top
     */
    fun observeScrollToTop() {
        homeMenuViewModel.refreshEventsFlow.collectWithLifecycle(viewLifecycleOwner) {
            binding.root.scrollToPosition(0)
        }
    }

    /**
     * Lắng nghe cập nhật firm theo firmType/firmCode.
     * Nếu khớp category hiện tại thì submit lại list.
     */
    private fun observeGameFirms() {
        homeMenuViewModel.firmEventsFlow.collectWithLifecycle(viewLifecycleOwner) { firm ->
            val currentGameMenu = homeCategory as? HomeFirstLevelMenuCategory.GameMenu.GAME_FIRM

            // isSameFirm can only be true for a GAME_FIRM category. isSameMenu compares the
            // event's gameCateCode to the category name case-insensitively, so "SP" matches "sp".
            // A null event matches neither check.
            val isSameFirm = currentGameMenu != null
                    && firm?.firmType == currentGameMenu.firmType
                    && firm?.firmCode == currentGameMenu.firmCode

            val isSameMenu = firm?.gameCateCode?.lowercase() == homeCategory.name.lowercase()
            if (isSameFirm || isSameMenu)
                (binding.root.adapter as? GameListAdapter)?.let { adapter ->
                    submitGames(adapter)
                }
        }
    }

    fun submitGames(adapter: GameListAdapter) {
        // filterGames runs off the main thread, and the inner launch returns to Main for
        // submitList. Both coroutines run in lifecycleScope, so they are cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch(Dispatchers.Default + appCoroutineContext()) {
            val currentGames = filterGames()
            lifecycleScope.launch(Dispatchers.Main) {
                adapter.submitList(currentGames)
            }
        }
    }

    /**
     * Refreshes the grid from current view model values on every resume, because the firm
     * collector only reacts to matching firm events.
     */
    override fun onResume() {
        super.onResume()
        (binding.root.adapter as? GameListAdapter)?.let { adapter ->
            submitGames(adapter)
        }
    }
}
