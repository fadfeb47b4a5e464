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
import compat.ColorCompat
import app.core.AppGlobals
import coroutine.AppDispatchers
import coroutines.launch
import app.binding.TaldaTorViewBinding
import delegate.argument
import delegate.viewBinding
import delegate.viewModel
import app.chat.DensityUtils
import format.formatAmount
import fragment.BaseBindingFragment
import java.math.RoundingMode
import kotlin.reflect.KClass
import numeric.Rounding
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.IGameCate
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorViewModel
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.LimitPopupHeightSpinner
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import recycler.RecyclerViewHelper
import res.R
import app.theme2.ThemeValues
import util.CoroutineHandlers
import app.coroutine.ResourceUtils

class TaldaTorFragment : BaseBindingFragment<TaldaTorViewBinding>() {

    companion object {
        fun newInstance(status: TaldaTorStatus = TaldaTorStatus.AllStatus): TaldaTorFragment {
            val fragment = TaldaTorFragment()
            val bundle = Bundle()
            // This key must match the one read by the argument delegate for status.
            bundle.putParcelable("key_status", status)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var gameAdapter: ItemListAdapter? = null
    private var statusAdapter: ItemListAdapter? = null
    private var selectedCategory: CategoryTab? = null
    private var selectedGame: FilterOption? = null
    private var selectedStatus: TaldaTorStatus? = null

    override val binding: TaldaTorViewBinding by viewBinding(TaldaTorViewBinding::bind)
    private val status: TaldaTorStatus by argument("key_status")
    private val viewModel: TaldaTorViewModel by viewModel()
    private val categoryTabs: MutableList<CategoryTab>
    private val categoryMap: MutableMap<String, Pair<*, List<IGameCate>?>>
    private val categoryAdapter by lazy { TitleTabAdapter() }
    private val recordAdapter by lazy { TaldaTorAdapter() }
    private val pageSize: Int
    private val firstPage: Int
    private var startTime: Long
    private var endTime: Long
    val dateFormat: String
    private val gameItems: MutableList<FilterOption> = mutableListOf()
    private val statusItems: MutableList<TaldaTorStatus> = mutableListOf()
    private var currentPage: Int

    private fun resetSummaryViews() {
        recordAdapter.resetList()
        // -1 marks that no time range is chosen. The labels still show the current time in
        // dateFormat.
        startTime = -1
        endTime = -1
        binding.tvStartTime.text = TimeUtil.formatTime(System.currentTimeMillis(), dateFormat)
        binding.tvEndTime.text = TimeUtil.formatTime(System.currentTimeMillis(), dateFormat)
        binding.tvBottomFirstText.text = formatAmount("0").toString()
        binding.tvBottomSecondText.text = "${AppConfigManager.currencySign} ${formatAmount("0")}"
        binding.tvBottomThirdText.text = "${AppConfigManager.currencySign} ${formatAmount("0")}"
        // This total is formatted with RoundingMode.DOWN. The other totals use formatAmount's
        // default rounding.
        setColoredText(
            tvBottomFourth = binding.tvBottomFourthText,
            AppConfigManager.currencySign.toString(),
            color1 = ThemeValues.amountColorName(),
            formatAmount("0", roundingMode = RoundingMode.DOWN), color2 = ThemeValues.amountColorName()
        )
    }

    private fun buildGameList(tab: CategoryTab, category: HomeFirstLevelMenuCategory) {
        gameItems.clear()
        // The first entry stands for all games in the tab. It carries an empty game code and
        // categoryId -1.
        gameItems.add(FilterOption(
            context?.getString(R.string.all_games) ?: "",
            tab.category?.name ?: "",
            gameCode = "",
            categoryId = -1L,
        ))

        // A tab missing from categoryMap adds nothing, leaving only the "all games" entry. CP and
        // MINI entries are expanded into their individual games, keyed by gameId with an empty
        // game code. Every other category adds one option per firm, keyed by firmType with
        // categoryId -1.
        categoryMap[tab.tabName]?.second?.forEach {
            when (category) {
                HomeFirstLevelMenuCategory.GameMenu.CP, HomeFirstLevelMenuCategory.GameMenu.MINI -> {
                    it.games.forEach { game ->
                        if (game is NavGameInfoOutput.Game) {
                            gameItems.add(
                                FilterOption(
                                    game.name ?: "",
                                    tab.category?.name ?: "",
                                    gameCode = "",
                                    categoryId = game.gameId ?: -1L,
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
        // Index 0 always exists because the "all games" entry is added first, so each rebuild
        // resets the filter to it.
        selectedGame = gameItems[0]

        binding.spGame.apply {
            // post queues setSpinnerHeight onto the view's thread, so it runs after this method
            // returns and sees the rebuilt gameItems.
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

    private fun setupGameSpinner(viewBinding: TaldaTorViewBinding) {
        viewBinding.spGame.apply {
            applyPopupBackground(this)
            // Height of one row: 36dp rounded to whole pixels
            val rowHeightPx = DensityUtils.density() * 36
            val rowHeightType: KClass<*> = Int::class
            // The type is fixed to Int::class, so only the Int branch runs. A positive height
            // under one pixel is raised to 1 before rounding, so it can never round to 0. At
            // density 3 this gives 36 * 3 = 108 px.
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
            // The popup is capped at five rows, so 5 * 108 = 540 px at density 3. maxVisibleItems
            // takes the size of gameItems when setup runs, before buildGameList has filled it.
            configure(
                maxVisibleItems = gameItems.size, rowHeight, 5 * popupRowHeight,
            )
            spinnerEventsListener = object : LimitPopupHeightSpinner.SpinnerEventsListener {
                override fun onPopupOpened(spinner: Spinner?) {
                    onExpandClick(viewBinding.ivSpGameArrow)
                }

                override fun onPopupClosed(spinner: Spinner?) {
                    onCollapseClick(viewBinding.ivSpGameArrow)
                }
            }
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
            I { onRefresh(viewBinding, this, it) }
            H { onLoadMore(viewBinding, this, it) }
        }
        viewBinding.rvTaldaTor.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Each addItemDecoration call adds another decoration, so a repeated setup would stack
            // the spacing. This check keeps it to one.
            if (itemDecorationCount == 0) {
                addItemDecoration(SpacingItemDecoration())
            }
            adapter = recordAdapter
        }
    }

    private fun setupStatusSpinner(viewBinding: TaldaTorViewBinding) {
        // AllStatus goes first so that index 0, used as the default selection below, means no
        // status filter.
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
            // Unlike the game popup, this height fits every status row exactly: with two statuses
            // it is 2 * 108 = 216 px at density 3.
            configure(
                maxVisibleItems = statusItems.size,
                rowHeight,
                statusItems.size * popupRowHeight,
            )
            spinnerEventsListener = object : LimitPopupHeightSpinner.SpinnerEventsListener {
                override fun onPopupOpened(spinner: Spinner?) {
                    onExpandClick(viewBinding.ivSpStatusArrow)
                }

                override fun onPopupClosed(spinner: Spinner?) {
                    onCollapseClick(viewBinding.ivSpStatusArrow)
                }
            }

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

    private fun setupCategoryList(viewBinding: TaldaTorViewBinding) {
        categoryAdapter.onItemClick = { entity, position ->
            onTabSelected(categoryAdapter, viewBinding, entity, position)
        }

        viewBinding.rvCategory.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = categoryAdapter
            RecyclerViewHelper.setup(this, 1)
        }
    }

    override fun TaldaTorViewBinding.initView() {
        // Adapters and listeners are set up before categories are loaded and flows are observed,
        // so incoming data finds views ready to take it.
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
        // Failures go to the shared exception handler instead of escaping the coroutine. The game
        // list is rebuilt before the button and status states are updated, so they see the new
        // list. When refresh is false, the current list is kept.
        lifecycleScope.launch(AppDispatchers.worker + CoroutineHandlers.exceptionHandler()) {
            if (refresh) {
                selectedCategory?.let { buildGameList(it, category) }
            }
            updateButtonStates(viewBinding)
            updateStatusSpinner(viewBinding)
        }
    }

    // Returns the list with the first matching element moved to the front
    private fun <T> moveToFront(list: List<T>, predicate: (T) -> Boolean): List<T> {
        // If nothing matches, the same list is returned unchanged. The filter drops every element
        // equal to the target, not just the first, so [a, b, a] with a matching gives [a, b].
        val target = list.firstOrNull(predicate) ?: return list
        return listOf(target) + list.filter { it != target }
    }

    // Returns the list with the first matching element moved to the end
    private fun <T> moveToEnd(list: List<T>, predicate: (T) -> Boolean): List<T> {
        // If nothing matches, the same list is returned. As in moveToFront, every element equal to
        // the target is removed, so [a, b, a] gives [b, a].
        val target = list.firstOrNull(predicate) ?: return list
        return list.filter { it != target } + target
    }

    private fun applyPopupBackground(spinner: Spinner) {
        // Custom popup backgrounds apply only to the "ph" theme in night mode. The skin name is
        // lowercased, so case does not matter. An unknown skin keeps the default background.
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

    private fun setColoredText(
        tvBottomFourth: TextView,
        currencySign: String,
        color1: String,
        amount: String,
        color2: String,
    ) {
        // The currency sign and the amount each get their own color span, and the space between
        // them is left unstyled.
        val spannable = SpannableStringBuilder()
        val currencyText = SpannableStringBuilder(currencySign.toString())
        val currencyColor = ColorCompat.getColor(
            tvBottomFourth.context,
            ResourceUtils.getResourceId(tvBottomFourth.context, "color", color1)
        )
        // Each span covers its whole piece of text, from 0 to its length.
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
}
