/*
 * Shows a paged list of bet records, filtered by a category tab, a game, a status and a date
 * range, with a count and three totals along the bottom. Game categories are loaded once on a
 * worker thread and grouped into tabs and a map from tab name to game categories. Choosing a tab
 * rebuilds the game spinner's options, resets the dates and totals, and starts a load for page 1.
 * Replies arrive through two view-model flows, one with per-firm rows and one with per-game rows,
 * and are mapped to TaldaTorCardData. Each reply replaces or extends the list depending on
 * currentPage: pull-to-refresh starts over, load-more raises the page, and a failed reply lowers
 * it again.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import ui.taldator.TaldaTorAdapter
import ui.taldator.ItemListAdapter
import ui.taldator.TitleTabAdapter
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.content.ContextCompat as ColorCompat
import app.core.AppGlobals
import coroutine.AppDispatchers
import kotlinx.coroutines.launch
import app.binding.TaldaTorViewBinding
import delegate.argument
import by.kirich1409.viewbindingdelegate.CreateMethod
import px.viewBinding
import delegate.viewModel
import app.chat.DensityUtils
import app.util.formatAmount
import fragment.BaseBindingFragment
import java.math.RoundingMode
import kotlin.reflect.KClass
import math.MathUtils as Rounding
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.IGameCate
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorViewModel
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.LimitPopupHeightSpinner
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.toCategory
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import fm.RecyclerViewHelper
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import res.R
import app.theme2.ThemeValues
import app.coroutine.CoroutineLauncher as CoroutineHandlers
import app.coroutine.ResourceUtils
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import app.callback.DateSetListener
import app.constants.StringRes
import app.dialog.DatePickerFragment
import app.viewmodel.AppViewModelFactory
import app.viewmodel.GameCateViewModel
import app.viewmodel.HomeViewModel2
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record.data.TaldaTorCardData

/**
 * Holds the filter state (selected tab, game, status, dates and page) in fields that the click
 * handlers write and the load step reads; the record observers write the list, the bottom totals
 * and, on failure, currentPage.
 */
class TaldaTorFragment : BaseBindingFragment<TaldaTorViewBinding>() {

    companion object {
        /**
         * Defaults to AllStatus; updateStatusSpinner selects this status each time a tab is
         * refreshed.
         */
        fun newInstance(status: TaldaTorStatus = TaldaTorStatus.AllStatus): TaldaTorFragment {
            val fragment = TaldaTorFragment()
            val bundle = Bundle()
            // Stored as a Parcelable, which is why the TaldaTorStatus objects are @Parcelize.
            bundle.putParcelable("key_status", status)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Both adapters are created in the spinner setup and are null until initView runs, so every
     * use goes through ?.
     */
    private var gameAdapter: ItemListAdapter? = null
    private var statusAdapter: ItemListAdapter? = null
    /**
     * Null until the first tab is chosen after the categories load; loadRecords does nothing while
     * this tab or its category is null.
     */
    private var selectedCategory: CategoryTab? = null
    /**
     * Once a tab's list is built this is an element of gameItems; buildGameList sets it to the
     * all-games option.
     */
    var selectedGame: FilterOption? = null
    /**
     * Overwritten by updateStatusSpinner on every tab refresh, so a choice made in the spinner
     * does not carry over to another tab.
     */
    var selectedStatus: TaldaTorStatus? = null

    override val binding: TaldaTorViewBinding by viewBinding(CreateMethod.INFLATE)
    /**
     * Read from key_status, the key newInstance writes; the two must stay the same.
     */
    val status: TaldaTorStatus by argument("key_status")
    val viewModel: TaldaTorViewModel by viewModel()
    /**
     * Tabs in the order the categories arrive, with MINI left out; rebuilt by loadGameCategories.
     */
    private val categoryTabs: MutableList<CategoryTab>
    /**
     * Maps a tab name to a pair: the category last merged under that name, and all its game
     * categories. CP and MINI share the CP tab's name. Only the list half is read, in
     * buildGameList.
     */
    private val categoryMap: MutableMap<String, Pair<*, List<IGameCate>?>>
    private val categoryAdapter by lazy { TitleTabAdapter() }
    private val recordAdapter by lazy { TaldaTorAdapter() }
    private val pageSize: Int
    private val firstPage: Int
    /**
     * -1 means no date chosen; resetSummaryViews sets both back to -1, and the date pickers use
     * each as the other's bound.
     */
    var startTime: Long
    var endTime: Long
    val dateFormat: String
    private val gameItems: MutableList<FilterOption> = mutableListOf()
    private val statusItems: MutableList<TaldaTorStatus> = mutableListOf()
    /**
     * The page the next reply belongs to: showRecords replaces the list on page 1 and appends on
     * any other page, onLoadMore raises it and showRecordError lowers it again.
     */
    var currentPage: Int
    private val homeViewModel: HomeViewModel2 by viewModel()
    private val gameCateViewModel: GameCateViewModel by activityViewModels { AppViewModelFactory.instance }

    init {
        categoryTabs = mutableListOf()
        categoryMap = mutableMapOf()
        // Every record request asks for 30 rows a page, starting at page 1.
        pageSize = 30
        firstPage = 1
        startTime = -1
        endTime = -1
        // Vietnamese shows the day first; the requests convert it back to yyyy-MM-dd.
        dateFormat = if (AppGlobals.countryTheme == "vi") "dd-MM-yyyy" else "yyyy-MM-dd"
        currentPage = 1
    }

    /**
     * Clears the list and the chosen dates and shows today in both date fields, although no date
     * is stored. It zeroes the count and the three amounts; both parts of the total use the
     * primary colour key, as showTotal does for zero.
     */
    private fun resetSummaryViews() {
        recordAdapter.resetList()
        startTime = -1
        endTime = -1
        binding.tvStartTime.text = TimeUtil.formatTime(System.currentTimeMillis(), dateFormat)
        binding.tvEndTime.text = TimeUtil.formatTime(System.currentTimeMillis(), dateFormat)
        binding.tvBottomFirstText.text = "0".formatAmount().toString()
        binding.tvBottomSecondText.text = "${AppConfigManager.currencySign} ${"0".formatAmount()}"
        binding.tvBottomThirdText.text = "${AppConfigManager.currencySign} ${"0".formatAmount()}"
        setColoredText(
            tvBottomFourth = binding.tvBottomFourthText,
            AppConfigManager.currencySign.toString(),
            color1 = ThemeValues.getPrimaryTextKey(),
            "0".formatAmount(), color2 = ThemeValues.getPrimaryTextKey()
        )
    }

    /**
     * Rebuilds gameItems for a tab. An all-games option (gameId -1, empty firmType) comes first,
     * then one option per game for CP and MINI, or one per firm for any other category. Entries of
     * other types are skipped, and a tab missing from categoryMap yields only the all-games
     * option.
     */
    private fun buildGameList(tab: CategoryTab, category: HomeFirstLevelMenuCategory) {
        gameItems.clear()
        gameItems.add(FilterOption(
            context?.getString(R.string.all_games) ?: "",
            tab.category?.name ?: "",
            firmType = "",
            gameId = -1L,
        ))

        // For the CP tab the list holds the CP and MINI game categories merged by
        // loadGameCategories, so games of both appear in merge order. Example: a CP cate with
        // games A and B and a MINI cate with C give All games, A, B, C.
        categoryMap[tab.tabName]?.second?.forEach {
            when (category) {
                HomeFirstLevelMenuCategory.GameMenu.CP, HomeFirstLevelMenuCategory.GameMenu.MINI -> {
                    it.games.forEach { game ->
                        if (game is NavGameInfoOutput.Game) {
                            gameItems.add(
                                FilterOption(
                                    game.name ?: "",
                                    tab.category?.name ?: "",
                                    firmType = "",
                                    gameId = game.gameId ?: -1L,
                                )
                            )
                        }
                    }
                }

                else -> {
                    if (it is ZenvoDexOutput.GameFirm) {
                        gameItems.add(
                            FilterOption(
                                it.firmName ?: "",
                                tab.category?.name ?: "",
                                it.firmType ?: "", -1L
                            )
                        )
                    }
                }
            }
        }
        // Index 0 always exists here because the all-games option was added above.
        selectedGame = gameItems[0]

        binding.spGame.apply {
            // setSpinnerHeight is posted to the spinner's queue, so the adapter rows and the label
            // update after this method and setSelection(0) have run.
            post {
                setSpinnerHeight(this)
            }
            setSelection(0)
        }
    }

    private fun bindClickListeners(viewBinding: TaldaTorViewBinding) {
        viewBinding.viewEndTime.setOnClickListener { onEndTimeClick(it) }
        viewBinding.viewStartTime.setOnClickListener { onStartTimeClick(it) }
        viewBinding.viewGame.setOnClickListener { onGameArrowClick(viewBinding, it) }
        viewBinding.viewStatus.setOnClickListener { onStatusArrowClick(viewBinding, it) }
        viewBinding.tvReset.setOnClickListener { onCategoryReset(it) }
    }

    /**
     * Sets up the game spinner with an empty adapter; the options arrive later through
     * setSpinnerHeight once a tab's list is built.
     */
    private fun setupGameSpinner(viewBinding: TaldaTorViewBinding) {
        viewBinding.spGame.apply {
            applyPopupBackground(this)
            // Height of one row: 36dp rounded to whole pixels
            val rowHeightPx = DensityUtils.density() * 36
            // The type is fixed to Int, so only the Int branch runs. A density of 2.75 gives 99
            // px, and any positive height under 1 px is raised to 1 before rounding.
            val rowHeightType: KClass<*> = Int::class
            val rowHeight: Int = when (rowHeightType) {
                Float::class -> rowHeightPx as Int
                Double::class -> rowHeightPx.toDouble() as Int
                Int::class -> Rounding.roundToInt(if (rowHeightPx > 0f && rowHeightPx < 1f) 1f else rowHeightPx)
                Long::class -> Rounding.roundToLong(if (rowHeightPx > 0f && rowHeightPx < 1f) 1f else rowHeightPx) as Int
                else -> throw IllegalStateException("Type not supported")
            }
            // The popup rows use the same 36dp height, computed the same way.
            val popupRowHeightPx = 36 * DensityUtils.density()
            val popupRowHeightType: KClass<*> = Int::class
            val popupRowHeight: Int = when (popupRowHeightType) {
                Float::class -> popupRowHeightPx as Int
                Double::class -> popupRowHeightPx.toDouble() as Int
                Int::class -> Rounding.roundToInt(if (popupRowHeightPx > 0f && popupRowHeightPx < 1f) 1f else popupRowHeightPx)
                Long::class -> Rounding.roundToLong(if (popupRowHeightPx > 0f && popupRowHeightPx < 1f) 1f else popupRowHeightPx) as Int
                else -> throw IllegalStateException("Type not supported")
            }
            // At this point gameItems has not been filled yet; the popup is capped at five rows,
            // and setSpinnerHeight reconfigures it later with the real item count.
            config(
                itemCount = gameItems.size, rowHeight, 5 * popupRowHeight,
            )
            setSpinnerEventsListener(object : LimitPopupHeightSpinner.SpinnerEventsListener {
                override fun onPopupOpened(spinner: Spinner) {
                    onExpandClick(viewBinding.ivSpGameArrow)
                }

                override fun onPopupClosed(spinner: Spinner) {
                    onCollapseClick(viewBinding.ivSpGameArrow)
                }
            })
            // A clicked row's position indexes gameItems in onFilterItemSelected, so the adapter
            // rows must stay in gameItems order.
            gameAdapter = ItemListAdapter(
                context,
                mutableListOf(),
            ) { position ->
                onFilterItemSelected(viewBinding, this, position)
            }
            adapter = gameAdapter
        }
    }

    private fun setupRefreshAndList(viewBinding: TaldaTorViewBinding) {
        viewBinding.refreshLayout.apply {
            setOnRefreshListener { onRefresh(viewBinding, this, it) }
            setOnLoadMoreListener { onLoadMore(viewBinding, this, it) }
        }
        viewBinding.rvTaldaTor.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The check stops a repeated setup from stacking a second spacing decoration.
            if (itemDecorationCount == 0) {
                addItemDecoration(SpacingItemDecoration())
            }
            adapter = recordAdapter
        }
    }

    /**
     * Offers AllStatus and then PendingStatus, selects the first, and builds the adapter with the
     * first row marked; updateStatusSpinner later moves the selection to the argument status.
     */
    private fun setupStatusSpinner(viewBinding: TaldaTorViewBinding) {
        statusItems.clear()
        statusItems.add(TaldaTorStatus.AllStatus)
        statusItems.add(TaldaTorStatus.PendingStatus)

        selectedStatus = statusItems[0]
        viewBinding.tvStatus.text = context?.getString(statusItems[0].statusCode)
        viewBinding.spStatus.setSelection(0)

        viewBinding.spStatus.apply {
            applyPopupBackground(this)
            // Height of one row: 36dp rounded to whole pixels
            val rowHeightPx = DensityUtils.density() * 36
            val rowHeightType: KClass<*> = Int::class
            val rowHeight: Int = when (rowHeightType) {
                Float::class -> rowHeightPx as Int
                Double::class -> rowHeightPx.toDouble() as Int
                Int::class -> Rounding.roundToInt(if (rowHeightPx > 0f && rowHeightPx < 1f) 1f else rowHeightPx)
                Long::class -> Rounding.roundToLong(if (rowHeightPx > 0f && rowHeightPx < 1f) 1f else rowHeightPx) as Int
                else -> throw IllegalStateException("Type not supported")
            }
            val popupRowHeightPx = 36 * DensityUtils.density()
            val popupRowHeightType: KClass<*> = Int::class
            val popupRowHeight: Int = when (popupRowHeightType) {
                Float::class -> popupRowHeightPx as Int
                Double::class -> popupRowHeightPx.toDouble() as Int
                Int::class -> Rounding.roundToInt(if (popupRowHeightPx > 0f && popupRowHeightPx < 1f) 1f else popupRowHeightPx)
                Long::class -> Rounding.roundToLong(if (popupRowHeightPx > 0f && popupRowHeightPx < 1f) 1f else popupRowHeightPx) as Int
                else -> throw IllegalStateException("Type not supported")
            }
            // The popup is exactly as tall as the two status rows, e.g. 2 × 99 = 198 px at density
            // 2.75.
            config(
                itemCount = statusItems.size,
                rowHeight,
                statusItems.size * popupRowHeight,
            )
            setSpinnerEventsListener(object : LimitPopupHeightSpinner.SpinnerEventsListener {
                override fun onPopupOpened(spinner: Spinner) {
                    onExpandClick(viewBinding.ivSpStatusArrow)
                }

                override fun onPopupClosed(spinner: Spinner) {
                    onCollapseClick(viewBinding.ivSpStatusArrow)
                }
            })

            // Each row is its label paired with a selected flag; a row whose label cannot be read
            // because the context is null is dropped.
            statusAdapter = ItemListAdapter(
                context,
                statusItems.mapIndexedNotNull { index, item ->
                    context?.getString(item.statusCode)?.let {
                        it to (index == 0)
                    }
                }
            ) { position ->
                onStatusSelected(viewBinding, this, position)
            }
            adapter = statusAdapter
        }
    }

    /**
     * Tab clicks go through onTabSelected, which resets and reloads everything for that tab.
     */
    private fun setupCategoryList(viewBinding: TaldaTorViewBinding) {
        categoryAdapter.onItemClick = { entity, position ->
            onTabSelected(categoryAdapter, viewBinding, entity, position)
        }

        viewBinding.rvCategory.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = categoryAdapter
            RecyclerViewHelper.attachSnap(this, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
        }
    }

    /**
     * Views and adapters are set up before loadGameCategories, because its Main-thread step
     * selects the first tab and that touches the spinners, the adapters and the list. The record
     * observers start in the same call, before the worker has finished and any load can begin.
     */
    override fun TaldaTorViewBinding.initView() {
        with(binding) {
            applyLayoutSizes(this)
            setupCategoryList(this)
            setupGameSpinner(this)
            setupStatusSpinner(this)
            setupRefreshAndList(this)
            bindClickListeners(this)
            loadGameCategories()
            observeVisibility()
            observeRecordFlows()
        }
    }

    private fun refreshCategory(
        viewBinding: TaldaTorViewBinding,
        category: HomeFirstLevelMenuCategory,
        refresh: Boolean,
    ) {
        // Dispatched on Dispatchers.Main rather than run inline, so when called from onTabSelected
        // the block runs after that method, including its loadRecords call, has returned. It
        // re-applies the button states and resets the status to the argument status; refresh true
        // also rebuilds the game list.
        lifecycleScope.launch(Dispatchers.Main + CoroutineHandlers.exceptionHandler()) {
            if (refresh) {
                selectedCategory?.let { buildGameList(it, category) }
            }
            updateButtonStates(viewBinding)
            updateStatusSpinner(viewBinding)
        }
    }

    // Returns the list with the first matching element moved to the front
    private fun <T> moveToFront(list: List<T>, predicate: (T) -> Boolean): List<T> {
        val target = list.firstOrNull(predicate) ?: return list
        // filter drops every element equal to target, so duplicates collapse: [a, b, a, c] with it
        // == a gives [a, b, c]. With no match the same list comes back unchanged.
        return listOf(target) + list.filter { it != target }
    }

    // Returns the list with the first matching element moved to the end
    private fun <T> moveToEnd(list: List<T>, predicate: (T) -> Boolean): List<T> {
        val target = list.firstOrNull(predicate) ?: return list
        // Example: [1, 2, 1, 3] with it == 1 gives [2, 3, 1].
        return list.filter { it != target } + target
    }

    /**
     * Only the ph theme with NIGHT appearance changes the popup. The skin style is compared in
     * lower case, and any other skin or theme keeps the spinner's own background.
     */
    private fun applyPopupBackground(spinner: Spinner) {
        if (AppGlobals.countryTheme == "ph" &&
            AppGlobals.appearanceStyle == AppearanceStyle.NIGHT
        ) {
            when (SystemSettingsManager.getSkinStyle().lowercase()) {
                "green" -> {
                    spinner.setPopupBackgroundResource(R.drawable.rebate_acquired_spinner_background_green)
                }

                "bluepurple" -> {
                    spinner.setPopupBackgroundResource(R.drawable.rebate_acquired_spinner_background_blue_purple)
                }

                "blue" -> {
                    spinner.setPopupBackgroundResource(R.drawable.rebate_acquired_spinner_background_blue)
                }

                "pink" -> {
                    spinner.setPopupBackgroundResource(R.drawable.rebate_acquired_spinner_background_pink)
                }

                "purple" -> {
                    spinner.setPopupBackgroundResource(R.drawable.rebate_acquired_spinner_background)
                }
            }
        }
    }

    /**
     * Builds the currency sign and the amount, separated by one space, each in its own colour. The
     * colours are given as resource names and looked up as color resources on the view's context.
     */
    private fun setColoredText(
        tvBottomFourth: TextView,
        currencySign: String,
        color1: String,
        amount: String,
        color2: String,
    ) {
        val spannable = SpannableStringBuilder()
        val currencyText = SpannableStringBuilder(currencySign.toString())
        val currencyColor = ColorCompat.getColor(
            tvBottomFourth.context,
            ResourceUtils.getResourceId(tvBottomFourth.context, "color", color1)
        )
        currencyText.setSpan(ForegroundColorSpan(currencyColor), 0, currencyText.length, 0)
        spannable.append(currencyText)
        spannable.append(" ")
        val totalText = SpannableStringBuilder(amount.toString())
        val totalColor = ColorCompat.getColor(
            tvBottomFourth.context,
            ResourceUtils.getResourceId(tvBottomFourth.context, "color", color2)
        )
        totalText.setSpan(ForegroundColorSpan(totalColor), 0, totalText.length, 0)
        spannable.append(totalText)
        tvBottomFourth.text = spannable
    }

    private fun applyLayoutSizes(viewBinding: TaldaTorViewBinding) {
        // The filter rows are as tall as one popup row, 36dp.
        val rowHeight = Rounding.roundToInt(36 * DensityUtils.density())
        listOf(viewBinding.viewStartTime, viewBinding.viewEndTime, viewBinding.viewGame, viewBinding.viewStatus)
            .forEach { it.layoutParams = it.layoutParams.apply { height = rowHeight } }
    }

    private fun onStartTimeClick(view: View) {
        // The stored end time is passed as the upper bound and -1 as the lower one.
        showDatePicker(true, -1L, endTime)
    }

    private fun onEndTimeClick(view: View) {
        // The stored start time is passed as the lower bound and -1 as the upper one.
        showDatePicker(false, startTime, -1L)
    }

    private fun showDatePicker(forStart: Boolean, minDate: Long, maxDate: Long) {
        // The dialog opens at the stored start or end time, depending on which field was pressed.
        val dialog = DatePickerFragment(true, minDate, maxDate, if (forStart) startTime else endTime)
        // The update is launched in the dialog's lifecycleScope, so it is tied to the dialog's
        // lifecycle rather than the fragment's.
        dialog.onDateSet = DateSetListener { _, year, month, dayOfMonth ->
            dialog.lifecycleScope.launch(block = DateRangeUpdateContinuation(dayOfMonth, month, year, this, forStart))
        }
        dialog.show(childFragmentManager, "DatePickerDialogFragment")
    }

    /**
     * Opens the popup through the spinner. The popup listener rotates the arrow again, which does
     * no harm because the rotation is absolute.
     */
    private fun onGameArrowClick(viewBinding: TaldaTorViewBinding, view: View) {
        viewBinding.spGame.performClick()
        onExpandClick(viewBinding.ivSpGameArrow)
    }

    private fun onStatusArrowClick(viewBinding: TaldaTorViewBinding, view: View) {
        viewBinding.spStatus.performClick()
        onExpandClick(viewBinding.ivSpStatusArrow)
    }

    private fun onCategoryReset(view: View) {
        // Back to no dates, the first game and the first status, then the first page again.
        resetSummaryViews()
        // The guards keep a reset before any tab has loaded from indexing an empty list;
        // onStatusSelected also re-applies the button states.
        if (gameItems.isNotEmpty()) onFilterItemSelected(binding, binding.spGame, 0)
        if (statusItems.isNotEmpty()) onStatusSelected(binding, binding.spStatus, 0)
        loadRecords(binding, true)
    }

    // The arrow points up while its popup is open
    private fun onExpandClick(imageView: ImageView) {
        imageView.animate().rotation(180f)
    }

    private fun onCollapseClick(imageView: ImageView) {
        imageView.animate().rotation(0f)
    }

    /**
     * Example: 8 games at 99 px a row give a 495 px popup, and 3 games give 297 px. A row is
     * marked selected when it equals selectedGame, or the first row is marked when none is chosen.
     */
    private fun setSpinnerHeight(spinner: LimitPopupHeightSpinner) {
        // 36dp a row, at most five rows.
        val rowHeight = Rounding.roundToInt(36 * DensityUtils.density())
        spinner.config(gameItems.size, rowHeight, minOf(gameItems.size, 5) * rowHeight)
        gameAdapter?.setItems(gameItems.mapIndexed { i, item -> item.gameName to (item == selectedGame || (selectedGame == null && i == 0)) })
        binding.tvGame.text = (selectedGame ?: gameItems.firstOrNull())?.gameName ?: ""
    }

    private fun onFilterItemSelected(viewBinding: TaldaTorViewBinding, spinner: LimitPopupHeightSpinner, position: Int) {
        // A position outside gameItems is ignored. Choosing a game only stores it; no records are
        // reloaded here.
        val game = gameItems.getOrNull(position) ?: return
        selectedGame = game
        // The item list is rebuilt only when the shown name changes.
        if (viewBinding.tvGame.text != game.gameName) {
            viewBinding.tvGame.text = game.gameName
            gameAdapter?.setItems(gameItems.map { it.gameName to (it == game) })
        }
        spinner.dismissPopup()
    }

    /**
     * Works like onFilterItemSelected, but first updates the button states, because AllStatus on
     * the CP tab disables the date and game filters.
     */
    private fun onStatusSelected(viewBinding: TaldaTorViewBinding, spinner: LimitPopupHeightSpinner, position: Int) {
        val status = statusItems.getOrNull(position) ?: return
        selectedStatus = status
        updateButtonStates(viewBinding)
        val statusText = getString(status.statusCode)
        if (viewBinding.tvStatus.text != statusText) {
            viewBinding.tvStatus.text = statusText
            statusAdapter?.setItems(statusItems.map { getString(it.statusCode) to (it == status) })
        }
        spinner.dismissPopup()
    }

    private fun onRefresh(viewBinding: TaldaTorViewBinding, layout: com.scwang.smart.refresh.layout.SmartRefreshLayout, refreshLayout: RefreshLayout) {
        loadRecords(viewBinding, true)
        // The header closes after a fixed 1000 ms, whether or not the request has finished.
        layout.finishRefresh(1000)
    }

    private fun onLoadMore(viewBinding: TaldaTorViewBinding, layout: com.scwang.smart.refresh.layout.SmartRefreshLayout, refreshLayout: RefreshLayout) {
        // The page is raised before the load, so the reply appends; a failed reply steps it back
        // in showRecordError. The footer closes at once, not when the reply arrives.
        currentPage++
        loadRecords(viewBinding, false)
        layout.finishLoadMore()
    }

    /**
     * The tab is stored first because buildGameList, the button states and loadRecords all read
     * it; the summary is cleared before the new tab's replies arrive.
     */
    private fun onTabSelected(tabAdapter: TitleTabAdapter, viewBinding: TaldaTorViewBinding, tab: CategoryTab, position: Int) {
        selectedCategory = tab
        tabAdapter.selectByTitle(tab.tabName)
        viewBinding.rvCategory.smoothScrollToPosition(position)
        resetSummaryViews()
        // Only the lottery tab has a status filter.
        viewBinding.viewStatus.visibility = if (tab.category == HomeFirstLevelMenuCategory.GameMenu.CP) View.VISIBLE else View.INVISIBLE
        // The tab's game list is built before the load, which reads its first option (all games).
        tab.category?.let { buildGameList(tab, it); refreshCategory(viewBinding, it, false) }
        loadRecords(viewBinding, true)
    }

    private fun loadRecords(viewBinding: TaldaTorViewBinding, resetPage: Boolean) {
        // A tab with no category loads nothing. The load runs in the fragment's lifecycleScope and
        // is given resetPage, the fragment, the tab's category and the binding.
        val category = selectedCategory?.category ?: return
        lifecycleScope.launch(block = TaldaTorLoadContinuation(resetPage, this, category, viewBinding))
    }

    private fun loadGameCategories() {
        categoryTabs.clear()
        categoryMap.clear()
        lifecycleScope.launch(AppDispatchers.worker + CoroutineHandlers.exceptionHandler()) {
            // CP and MINI games go under the first CP category's tab; MINI gets no tab of its own.
            val gameCategories = homeViewModel.loadGameCategories()
            // Example: categories CP named Lottery, another named Sports and MINI named Mini give
            // tabs Lottery and Sports, and Lottery maps to the CP and MINI game categories
            // together. If no CP category has a name, CP and MINI entries stay out of the map.
            val cpName = gameCategories.firstOrNull { it.toCategory() == HomeFirstLevelMenuCategory.GameMenu.CP }?.typeName
            gameCategories.forEach { gameCategory ->
                val category = gameCategory.toCategory()
                // A category without a typeName is skipped entirely: it gets no tab and no map
                // entry.
                val name = gameCategory.typeName ?: return@forEach
                if (category != HomeFirstLevelMenuCategory.GameMenu.MINI) {
                    categoryTabs.add(CategoryTab(name, category))
                }
                val key = if (category == HomeFirstLevelMenuCategory.GameMenu.CP || category == HomeFirstLevelMenuCategory.GameMenu.MINI) cpName ?: return@forEach else name
                // Game categories that share a key are concatenated in arrival order.
                val merged = (categoryMap[key]?.second ?: emptyList()) + gameCategory.gameCates.orEmpty()
                categoryMap[key] = category to merged
            }
            // The worker fills the lists; this Main block hands them to the tab adapter and
            // selects the first tab, which starts the first load. With no tabs, nothing loads.
            withContext(Dispatchers.Main + CoroutineHandlers.exceptionHandler()) {
                categoryAdapter.setData(categoryTabs)
                categoryTabs.firstOrNull()?.let { onTabSelected(categoryAdapter, binding, it, 0) }
            }
        }
    }

    private fun observeVisibility() {
        // Hidden and shown again with the page the main screen shows.
        viewLifecycleOwner.lifecycleScope.launch {
            // onHiddenChanged is called directly with the inverse of the flow's value; collection
            // stops with the view's lifecycle.
            gameCateViewModel.visibleStateFlow.collect { visible -> onHiddenChanged(!visible) }
        }
    }

    private fun observeRecordFlows() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Per-firm replies: the totals come from the reply's summary fields. Results that are
            // neither Success nor Error are ignored.
            viewModel.taldaTorThirdOrderOutputFlow.collect { result ->
                when (result) {
                    is RepoApiResult.Success -> {
                        // A reply the server marks as failed shows its message.
                        if (!result.data.isSuccess()) {
                            showRecordError(ErrorOutput(result.data.message, result.data.code))
                            return@collect
                        }
                        val output = result.data.t
                        // Page 1 replaces the list and later pages add to it.
                        showRecords(output?.orderList?.data.orEmpty().map {
                            TaldaTorCardData(firmName = it.firmName, firmType = it.firmType, orderNo = it.orderNo,
                                betAmount = it.betAmount, netAmount = it.netAmount, addTime = it.addTime)
                        })
                        // The count is the reply's totalCount, not the number of rows shown.
                        binding.tvBottomFirstText.text = (output?.totalCount ?: 0).toString()
                        binding.tvBottomSecondText.text = "${AppConfigManager.currencySign} ${output?.totalBetAmount.formatAmount()}"
                        binding.tvBottomThirdText.text = "${AppConfigManager.currencySign} ${output?.totalBet.formatAmount()}"
                        showTotal(output?.totalWin)
                    }
                    is RepoApiResult.Error -> showRecordError(result.error)
                    else -> {}
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Per-game replies: here the count is the number of rows in this reply, and the totals
            // come from its other block.
            viewModel.taldaTorLotteryOrderListFlow.collect { result ->
                when (result) {
                    is RepoApiResult.Success -> {
                        val output = result.data
                        showRecords(output.rows.orEmpty().map {
                            TaldaTorCardData(orderNo = it.orderNo, gameId = it.gameId, gameName = it.gameName,
                                gameCode = it.gameCode, turnNum = it.turnNum, playName = it.playName,
                                playCateName = it.playCateName, betInfo = it.betInfo, betAmount = it.totalMoney,
                                validBetAmount = it.validBetAmount, winnable = it.winnable,
                                addTime = it.addTime?.let { time -> TimeUtil.formatTime(time) })
                        })
                        binding.tvBottomFirstText.text = output.rows.orEmpty().size.toString()
                        binding.tvBottomSecondText.text = "${AppConfigManager.currencySign} ${output.other?.totalMoney.formatAmount()}"
                        binding.tvBottomThirdText.text = "${AppConfigManager.currencySign} ${output.other?.validBetAmount.formatAmount()}"
                        showTotal(output.other?.winnable)
                    }
                    is RepoApiResult.Error -> showRecordError(result.error)
                    else -> {}
                }
            }
        }
    }

    /**
     * Relies on currentPage matching the page of the reply; on page 1 the list is replaced, so a
     * refresh drops every earlier page.
     */
    private fun showRecords(records: List<TaldaTorCardData>) {
        if (currentPage == firstPage) recordAdapter.setData(records) else recordAdapter.appendData(records)
    }

    // A zero or missing total keeps the primary colour; otherwise its sign picks the trend colour.
    private fun showTotal(total: Double?) {
        // Example: null and 0.0 both keep the primary colour, 12.5 uses the trend key for true,
        // and -3.0 uses the one for false.
        val value = total ?: 0.0
        setColoredText(
            binding.tvBottomFourthText,
            AppConfigManager.currencySign.toString(),
            ThemeValues.getPrimaryTextKey(),
            total.formatAmount(),
            if (value == 0.0) ThemeValues.getPrimaryTextKey() else ThemeValues.getTrendColorKey(value > 0.0),
        )
    }

    /**
     * Shows the server's message when there is one, otherwise the generic load-failed string.
     */
    private fun showRecordError(error: ErrorOutput) {
        // The page that failed is asked for again by the next load-more.
        if (currentPage > firstPage) currentPage--
        Toast.makeText(requireContext(), error.msg ?: getString(StringRes.loadFailed), Toast.LENGTH_SHORT).show()
    }

    private fun updateButtonStates(viewBinding: TaldaTorViewBinding) {
        // The lottery tab with all statuses has no date or game filter: those controls are disabled
        // and faded to 30%.
        val enabled = !(selectedCategory?.category == HomeFirstLevelMenuCategory.GameMenu.CP &&
            selectedStatus is TaldaTorStatus.AllStatus)
        // Example: CP with PendingStatus enables them at full opacity, and any other tab is always
        // enabled. The status row itself is never disabled here.
        val alpha = if (enabled) 1.0f else 0.3f
        listOf(viewBinding.viewStartTime, viewBinding.viewEndTime, viewBinding.viewGame).forEach {
            it.isEnabled = enabled
            it.alpha = alpha
        }
    }

    private fun updateStatusSpinner(viewBinding: TaldaTorViewBinding) {
        // The status given in the arguments is selected; with no match the first one is.
        val index = statusItems.indexOf(status).coerceAtLeast(0)
        val selected = statusItems.getOrNull(index) ?: return
        selectedStatus = selected
        viewBinding.tvStatus.text = getString(selected.statusCode)
        statusAdapter?.setItems(statusItems.mapIndexed { i, item -> getString(item.statusCode) to (i == index) })
        viewBinding.spStatus.setSelection(index)
    }

    /**
     * Each status carries the string resource of its label, used for the spinner rows and
     * tvStatus; the objects are Parcelable so one can travel in the arguments bundle.
     */
    sealed class TaldaTorStatus(val statusCode: Int) : Parcelable {

        @Parcelize
        object AllStatus : TaldaTorStatus(StringRes.allStatus)

        @Parcelize
        object PendingStatus : TaldaTorStatus(StringRes.pendingStatus)
    }

    /**
     * One entry of the game filter. A lottery game is kept by gameId with an empty firmType; a
     * third-party firm by firmType with gameId -1. Two options are equal when all four fields are.
     */
    data class FilterOption(
        val gameName: String,
        val code: String,
        val firmType: String,
        val gameId: Long,
    )

    /**
     * tabName is both the key into categoryMap and the title the tab adapter selects by; a null
     * category makes onTabSelected skip the game list and makes loadRecords return early.
     */
    data class CategoryTab(
        val tabName: String,
        val category: HomeFirstLevelMenuCategory?,
    )
}
