/*
 * Builds a bet-record screen with category tabs, a game spinner, a status spinner and start/end
 * date pickers. getDateList loads game categories on a background dispatcher and turns them into
 * tabs plus a map from type name to game list. It then switches to the main thread to submit the
 * tabs, and either shows the summary titles for the CP/all-status case or loads records for the
 * selected tab. The selected category, game and status, the date bounds and the page counter are
 * fragment state that the click handlers and loaders read.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import ui.taldator.TaldaTorAdapter
import adapter.SpinnerItemAdapter
import app.util.ClickTracker
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import coroutine.coroutineExceptionHandler
import databinding.FragmentBetRecordV2Binding
import delegate.activityViewModel
import delegate.scopedViewModel
import delegate.viewBinding
import fragment.BaseBindingFragment
import fragment.BindingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import locale.LanguageManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addColon
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorViewModel
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.LimitPopupHeightSpinner
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import res.R
import display.screenDensity
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeViewModelV2
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import kotlin.math.roundToInt

class TaldaTorFragment : BaseBindingFragment<FragmentBetRecordV2Binding>() {
    companion object {
        const val KEY_STATUS = "key_status"

        fun newInstance(
            status: TaldaTorStatus = TaldaTorStatus.AllStatus.instance
        ) = TaldaTorFragment().apply {
            arguments = Bundle().apply {
                // TaldaTorStatus is stored as a Parcelable, so the default AllStatus travels
                // through the arguments like any other status.
                putParcelable(KEY_STATUS, status)
            }
        }
    }

    override val binding: FragmentBetRecordV2Binding by viewBinding(BindingMode.INFLATE)

    private val mainViewModel: MainViewModel by activityViewModel()

    private val homeViewModel: HomeViewModelV2 by scopedViewModel()

    private val taldaTorViewModel: TaldaTorViewModel by scopedViewModel()

    private var gameAdapter: SpinnerItemAdapter? = null
    private var filterAdapter: SpinnerItemAdapter? = null
    /**
     * Set to the tab built from the entry at index 0; it stays null when that entry is MINI or has
     * no type name, because neither gets a tab.
     */
    private var selectedCategory: CategoryTab? = null
    private var selectedGame: GameItem? = null
    private var selectedStatus: TaldaTorStatus? = null

    private val categories = mutableListOf<CategoryTab>()
    /**
     * Keyed by category type name; CP and MINI games share the key of the first CP category, and
     * the pair's first element is the category of whichever of the two was merged last.
     */
    private val categoryMap = mutableMapOf<String, Pair<HomeFirstLevelMenuCategory, List<Any>>>()

    private val recordAdapter by lazy { TaldaTorAdapter() }

    private val categoryAdapter by lazy { createTabAdapter() }

    /**
     * Both specs are UNSPECIFIED with size 0, so measure() lets each view take its natural content
     * size.
     */
    private val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    private val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

    /**
     * -1 means no date has been chosen yet; the date click handlers turn any negative value into
     * -1 before passing it as a picker bound.
     */
    private var startTime = -1L
    private var endTime = -1L

    /**
     * Vietnamese puts the day first and every other language uses year-month-day; the choice is
     * made once, when the fragment is constructed.
     */
    private val datePattern = if (LanguageManager.currentLanguage() == "vi") "dd-MM-yyyy" else "yyyy-MM-dd"

    private val gameItems = mutableListOf<GameItem>()
    private val statusItems = mutableListOf<TaldaTorStatus>()

    /**
     * Paging starts at 1, not 0.
     */
    private var currentPage = 1

    /**
     * Limits the popup using the number of game items, the per-item pixel height and the current
     * height of the game filter layout; spinner must not be null or the !! throws. Example:
     * density 2.75 gives 36 × 2.75 = 99 px per item.
     */
    private fun updateGamePopupHeight(spinner: LimitPopupHeightSpinner?) {
        // 36dp per item, never rounded down to zero
        val itemHeightPx = 36 * screenDensity()
        spinner!!.limitPopupHeight(
            gameItems.size,
            (if (itemHeightPx > 0f && itemHeightPx < 1f) 1f else itemHeightPx).roundToInt(),
            binding.layoutGameFilter.height
        )
    }

    private fun getDateList() {
        // The argument is read only while no status is set, so a status chosen later survives a
        // reload.
        if (selectedStatus == null) selectedStatus = arguments?.getParcelable(KEY_STATUS)
        lifecycleScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
            val gameCategories = homeViewModel.loadGameCategories()
                .filterList { it.toCategory() == HomeFirstLevelMenuCategory.GameMenu.CP }
                .transformList { it.toCategory() == HomeFirstLevelMenuCategory.GameMenu.MINI }

            // count tallies CP and MINI entries seen so far; firstLoad records whether the entry
            // at index 0 was one of them.
            var count = 0
            var firstLoad = false
            // Tabs are created for every entry that has a type name, except MINI entries, so MINI
            // games are reachable only through the merged CP key.
            gameCategories.forEachIndexed { index, gameCategory ->
                if (gameCategory.toCategory() != HomeFirstLevelMenuCategory.GameMenu.MINI) {
                    gameCategory.typeName?.let { name ->
                        categories.add(
                            CategoryTab(
                                name,
                                gameCategory.toCategory()
                            ).apply {
                                if (index == 0) {
                                    selectedCategory = this
                                }
                            })
                    }
                }
                // CP and MINI games are merged under the type name of the first CP category
                when (gameCategory.toCategory()) {
                    // This CP's games go before whatever is already stored, while the MINI branch
                    // appends after it, so CP games lead either way. Example: CP [a, b] and MINI
                    // [c] give [a, b, c] whether CP or MINI comes first.
                    HomeFirstLevelMenuCategory.GameMenu.CP -> {
                        count++
                        val merged = mutableListOf<Any>()
                        gameCategories.firstOrNull { it.toCategory() == HomeFirstLevelMenuCategory.GameMenu.CP }
                            ?.typeName?.let { typeName ->
                                merged.addAll(gameCategory.gameCates)
                                categoryMap[typeName]?.second?.let {
                                    merged.addAll(it)
                                }
                                categoryMap[typeName] = Pair(gameCategory.toCategory(), merged)
                            }
                    }

                    HomeFirstLevelMenuCategory.GameMenu.MINI -> {
                        count++
                        val merged = mutableListOf<Any>()
                        // If there is no CP category, the MINI games are not stored in the map at
                        // all.
                        gameCategories.firstOrNull { it.toCategory() == HomeFirstLevelMenuCategory.GameMenu.CP }
                            ?.typeName?.let { typeName ->
                                categoryMap[typeName]?.second?.let {
                                    merged.addAll(it)
                                }
                                merged.addAll(gameCategory.gameCates)
                                categoryMap[typeName] = Pair(gameCategory.toCategory(), merged)
                            }
                    }

                    else -> {
                        // Other entries without a type name get neither a tab nor a map entry.
                        gameCategory.typeName?.let {
                            categoryMap[it] = Pair(gameCategory.toCategory(), gameCategory.gameCates)
                        }
                    }
                }
                val cpOrMini = (gameCategory.toCategory() == HomeFirstLevelMenuCategory.GameMenu.CP) ||
                    (gameCategory.toCategory() == HomeFirstLevelMenuCategory.GameMenu.MINI)
                if (index == 0) {
                    if (cpOrMini) {
                        firstLoad = true
                    }
                    // At index 0, position 0 of categories is the tab just added; if the entry was
                    // MINI or nameless nothing was added, getOrNull yields null and no tab is
                    // updated.
                    categories.getOrNull(index)?.let { applyTabCategory(it, gameCategory.toCategory()) }
                }
                // Fires at most once, on the second CP-or-MINI entry, and only when the list began
                // with one; it reapplies the CP tab using that second entry's category.
                if (cpOrMini && firstLoad && count == 2) {
                    categories.firstOrNull { it.category == HomeFirstLevelMenuCategory.GameMenu.CP }?.let {
                        applyTabCategory(it, gameCategory.toCategory())
                    }
                }
            }
            // Tab submission and all view changes run on the main thread; categories was filled on
            // the background dispatcher.
            withContext(Dispatchers.Main + coroutineExceptionHandler()) {
                categoryAdapter.submitList(categories)
            // Only the CP tab combined with the all-status filter shows the summary title block;
            // any other combination loads records for the selected category instead.
            if (selectedCategory?.category == HomeFirstLevelMenuCategory.GameMenu.CP && selectedStatus is TaldaTorStatus.AllStatus) {
                onRetry()
                binding.tvTopFirstTitle.text = getString(R.string.bet_record_title_primary).addColon()
                binding.tvTopSecondTitle.text = getString(R.string.bet_record_title_secondary).addColon()
                // On SDK 28 and below, the bottom titles are filled and all eight text views
                // measured before the bottom rows are hidden with INVISIBLE, which keeps their
                // layout space; newer versions use GONE, which removes it.
                if (Build.VERSION.SDK_INT <= 28) {
                    binding.tvBottomFirstTitle.text = getString(R.string.bet_record_title_tertiary).addColon()
                    binding.tvBottomSecondTitle.text = getString(R.string.bet_record_title_primary).addColon()
                    binding.tvBottomFirstTitle.measure(widthMeasureSpec, heightMeasureSpec)
                    binding.tvBottomSecondTitle.measure(widthMeasureSpec, heightMeasureSpec)
                    binding.tvTopFirstTitle.measure(widthMeasureSpec, heightMeasureSpec)
                    binding.tvTopSecondTitle.measure(widthMeasureSpec, heightMeasureSpec)
                    binding.tvTopFirstValue.measure(widthMeasureSpec, heightMeasureSpec)
                    binding.tvTopSecondValue.measure(widthMeasureSpec, heightMeasureSpec)
                    binding.tvBottomSecondValue.measure(widthMeasureSpec, heightMeasureSpec)
                    binding.tvBottomFirstValue.measure(widthMeasureSpec, heightMeasureSpec)

                    binding.rlBottomFirst.visibility = View.INVISIBLE
                    binding.rlBottomSecond.visibility = View.INVISIBLE
                } else {
                    binding.rlBottomFirst.visibility = TextView.GONE
                    binding.rlBottomSecond.visibility = TextView.GONE
                }
            } else {
                loadRecordsFor(binding, selectedCategory?.category, true)
            }
            }
        }
    }

    private fun onStartDateClick(view: View) {
        ClickTracker.trackClick(view)
        val end = endTime
        // The start picker is bounded above by a chosen end date; with no end date, -1 is passed.
        showDatePicker(true, maxDate = if (end < 0L) -1L else end)
    }

    private fun onEndDateClick(view: View) {
        ClickTracker.trackClick(view)
        val start = startTime
        // Mirrors the start handler: the end picker is bounded below by a chosen start date.
        showDatePicker(false, minDate = if (start < 0L) -1L else start)
    }

    private fun onGameArrowClick(binding: FragmentBetRecordV2Binding, view: View) {
        ClickTracker.trackClick(view)
        // The spinner is opened programmatically, then its arrow is rotated up.
        binding.spGame.performClick()
        rotateArrowUp(binding.ivSpGameArrow)
    }

    private fun onStatusArrowClick(binding: FragmentBetRecordV2Binding, view: View) {
        ClickTracker.trackClick(view)
        binding.spStatus.performClick()
        rotateArrowUp(binding.ivSpStatusArrow)
    }

    private fun onConfirmClick(view: View) {
        ClickTracker.trackClick(view)
        // Uses the selected tab's category, or null when no tab is selected.
        updateButtonStates(binding, selectedCategory?.category, true)
    }

    private fun onGameSelected(binding: FragmentBetRecordV2Binding, spinner: LimitPopupHeightSpinner, position: Int) {
        // position must be within gameItems, or this throws.
        val game = gameItems[position]
        selectedGame = game
        val view = binding.tvGame
        val name = game?.gameName
        // The adapter list is rebuilt only when the shown name changes; picking the same game
        // again just closes the popup. Each item is paired with whether its name equals the chosen
        // one, so duplicate names are all marked selected.
        if (view.text != name) {
            view.text = name
            val items = mutableListOf<Pair<String, Boolean>>()
            for (item in gameItems) {
                items.add(Pair(item.gameName, item.gameName == name))
            }
            gameAdapter?.setItems(items)
        }
        spinner.dismissPopup()
    }
}
