/*
 * Shows a balance and a paged, date-ranged deposit history inside a drawer layout with toolbar and
 * menu fragments. onCreate builds the views, then fetches the balance and the first history page.
 * Results come back through two view-model flows that drive a shared loading flag and the list
 * adapter. The date range lives both in the startDate and endDate fields and in the textFour and
 * textThree views, while the current page and selected tab index are shared between the loaders
 * and the result handlers. Tabs must be built before any page load, because loads look up the tab
 * title by index.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao.detail

import delegate.getValue
import app.base2.RedEnvelopeRainActivity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.tallanix.TallaNixFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import app.core.AppGlobals
import delegate.LazyProperty
import display.screenDensity
import app.chat.DensityUtils.setFontWeight
import app.coroutine.collectIn
import kotlinx.coroutines.flow.filterNotNull
import app.coroutine.commitTransaction
import app.coroutine.applyEdgeToEdge
import app.coroutine.loadImage
import app.coroutine.setImageRes
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setTextColorRes
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityYuebaoDetailBinding
import org.sytavik.wbpalmstar.uex11818.base.databinding.CalendarDialogBinding
import org.sytavik.wbpalmstar.uex11818.base.databinding.TabItemBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.request.YuebaoDepositHistoryRequest
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.viewmodel.AppViewModelFactory
import app.viewmodel.YuebaoViewModel
import org.greenrobot.eventbus.EventBus
import app.toolbar.ToolbarFragment2
import app.ui.theme.*
import app.util.ClickTracker
import app.util.DimensionUtils
import app.util.fixedMoney

class YueBaoDetailActivity : RedEnvelopeRainActivity() {

    /**
     * Created on first access; onCreate reads it before anything else, so setContentView gets this
     * same inflated tree.
     */
    private val binding: ActivityYuebaoDetailBinding by LazyProperty {
        ActivityYuebaoDetailBinding.inflate(layoutInflater)
    }

    // The factory is fetched when the activity is constructed; the view model itself is created on first access
    private val yuebaoViewModel: YuebaoViewModel by AppViewModelFactory.getInstance().let { factory ->
        LazyProperty { ViewModelProvider(this, factory)[YuebaoViewModel::class.java] }
    }

    /**
     * Single adapter shared by the recycler and both history result branches, which either replace
     * or append its rows.
     */
    private val depositHistoryAdapter by lazy { DepositHistoryAdapter() }

    /**
     * Dates are shown in this pattern and converted to yyyy-MM-dd by toApiDate only when a request
     * is built; with the non-"vi" pattern that conversion leaves the text unchanged.
     */
    private val datePattern = if (AppGlobals.countryTheme == "vi") "dd-MM-yyyy" else "yyyy-MM-dd"
    /**
     * Filled by setupTabs in display order, so a tab's position matches its index here; loads map
     * the title at selectedTabIndex to a detail code.
     */
    private val tabTitles = mutableListOf<String>()
    /**
     * Parallel to tabTitles: addTab appends one measured width per tab, and setupTabs reads them
     * back by index for the tab strip's child views.
     */
    private val tabWidths = mutableListOf<Int>()
    lateinit var calendarDialogCalendarBinding: CalendarDialogBinding
    /**
     * With the order set in setupTabs, the default 0 selects the Deposit tab.
     */
    var selectedTabIndex = 0
    var startCalendarDialog: BottomSheetDialog? = null
    var endCalendarDialog: BottomSheetDialog? = null
    lateinit var endCalendarDialogCalendarBinding: CalendarDialogBinding
    /**
     * Both ends of the range start as today; each field changes only when a day is picked in its
     * own dialog.
     */
    private var startDate: String = TimeUtil.formatMillis(System.currentTimeMillis(), datePattern)
    private var endDate: String = TimeUtil.formatMillis(System.currentTimeMillis(), datePattern)
    /**
     * One-based page of the history request; a value above 1 means the next result is appended
     * rather than replacing the list.
     */
    private var currentPage = 1

    /**
     * Must run before bindCalendarClicks, which attaches listeners to the lateinit bindings
     * created here. The maximum date is taken once, at setup time, so neither calendar lets a day
     * after that moment be chosen.
     */
    private fun setupCalendarDialogs() {
        startCalendarDialog = BottomSheetDialog(this, R.style.bottomSheetTheme)
        endCalendarDialog = BottomSheetDialog(this, R.style.bottomSheetTheme)
        calendarDialogCalendarBinding = CalendarDialogBinding.inflate(layoutInflater)
        startCalendarDialog?.setContentView(calendarDialogCalendarBinding.root)
        startCalendarDialog?.setCanceledOnTouchOutside(true)
        endCalendarDialogCalendarBinding = CalendarDialogBinding.inflate(layoutInflater)
        endCalendarDialog?.setContentView(endCalendarDialogCalendarBinding.root)
        endCalendarDialog?.setCanceledOnTouchOutside(true)
        val maxCalendar = Calendar.getInstance()
        calendarDialogCalendarBinding.calendarView.setDate(Date(TimeUtil.parseToMillis(startDate, datePattern)))
        calendarDialogCalendarBinding.calendarView.maximumDate = maxCalendar
        calendarDialogCalendarBinding.calendarView.setSelectionEnabled(false)
        endCalendarDialogCalendarBinding.calendarView.setDate(Date(TimeUtil.parseToMillis(endDate, datePattern)))
        endCalendarDialogCalendarBinding.calendarView.maximumDate = maxCalendar
        endCalendarDialogCalendarBinding.calendarView.setSelectionEnabled(false)
    }

    /**
     * textFour mirrors startDate and textThree mirrors endDate, and loads read the range back from
     * those views. Picking a day only updates the field and its view; history is not reloaded
     * until the title button, a refresh or a tab change.
     */
    private fun bindCalendarClicks() {
        binding.textFour.text = startDate
        binding.textThree.text = endDate

        binding.bottomPanel.setOnClickListener {
            // Resets the calendar to the stored start date each time it opens, so the dialog shows
            // the last accepted pick.
            calendarDialogCalendarBinding.calendarView.setDate(Date(TimeUtil.parseToMillis(startDate, datePattern)))
            startCalendarDialog?.show()
        }
        // The formatted pick goes to the field and the label together, keeping the two copies in
        // step.
        calendarDialogCalendarBinding.calendarView.setOnDayClickListener { eventDay ->
            startDate = TimeUtil.formatMillis(eventDay.calendar.timeInMillis, datePattern)
            binding.textFour.text = startDate
            startCalendarDialog?.dismiss()
        }

        // Opens the end-date dialog; the two dates are stored independently and are never compared
        // here.
        binding.topPanel.setOnClickListener {
            endCalendarDialogCalendarBinding.calendarView.setDate(Date(TimeUtil.parseToMillis(endDate, datePattern)))
            endCalendarDialog?.show()
        }
        endCalendarDialogCalendarBinding.calendarView.setOnDayClickListener { eventDay ->
            endDate = TimeUtil.formatMillis(eventDay.calendar.timeInMillis, datePattern)
            binding.textThree.text = endDate
            endCalendarDialog?.dismiss()
        }
    }

    private fun observeViewModel() {
        // A missing message becomes an empty string, so showMessage always receives text.
        fun reportError(error: ErrorOutput) {
            mainViewModel.setLoading(false)
            mainViewModel.showMessage(error.msg ?: "")
        }

        // A failed first page clears the list, so the empty hint then shows; a failed later page
        // keeps the loaded rows and steps the page counter back.
        fun reportHistoryError(error: ErrorOutput) {
            mainViewModel.setLoading(false)
            mainViewModel.showMessage(error.msg ?: "")
            // Example: page 3 fails, currentPage drops back to 2, and the next load-more asks for
            // page 3 again.
            if (currentPage > 1) currentPage -= 1 else depositHistoryAdapter.setData(emptyList())
        }

        // filterNotNull skips the flow's null state, so only real Loading, Success or Error
        // results reach the handler.
        yuebaoViewModel.money.filterNotNull().collectIn(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> mainViewModel.setLoading(true)

                is RepoApiResult.Success -> {
                    mainViewModel.setLoading(false)
                    try {
                        val data = result.data
                        // If the result carries no data the label shows "0"; the amount is
                        // formatted without a thousands separator.
                        binding.textFive.text = data?.t.fixedMoney(withSeparator = false) ?: "0"
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A formatting failure is reported with a default ErrorOutput rather than
                        // leaving the loading flag set.
                        reportError(ErrorOutput())
                    }
                }

                is RepoApiResult.Error -> reportError(result.error)
            }
        }

        // Uses currentPage at the moment the result arrives, so the page counter must not change
        // between the request and its result.
        yuebaoViewModel.history.filterNotNull().collectIn(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> mainViewModel.setLoading(true)
                is RepoApiResult.Success -> {
                    val data = result.data
                    // A Success whose body is null or not marked successful is handled like an
                    // error, using the body's message and code.
                    if (data != null && data.isSuccess) {
                        mainViewModel.setLoading(false)
                        if (currentPage > 1) {
                            // Null rows are treated as an empty page, so the list stays as it was
                            // but the loading flag is still cleared.
                            depositHistoryAdapter.appendItems(data.rows ?: ArrayList())
                        } else {
                            depositHistoryAdapter.setData(data.rows ?: ArrayList())
                        }
                        // The empty-hint header is shown exactly when the adapter ends up with no
                        // items.
                        binding.headerBinding.root.visibility =
                            if (depositHistoryAdapter.itemCount > 0) View.GONE else View.VISIBLE
                    } else {
                        reportHistoryError(ErrorOutput(data?.message, data?.code))
                    }
                }
                is RepoApiResult.Error -> reportHistoryError(result.error)
            }
        }
    }

    /**
     * Restarts paging at 1 so the result replaces the list. The range is read from the date labels
     * and converted to yyyy-MM-dd. The tab is identified by comparing its title with the string
     * resources: All maps to "0", Deposit to "1", Interest to "3". A title matching none of them
     * leaves detail unset.
     */
    fun loadFirstPage() {
        currentPage = 1
        val request = YuebaoDepositHistoryRequest()
        request.page = currentPage.toString()
        request.startTime = binding.textFour.text.toString().toApiDate()
        request.endTime = binding.textThree.text.toString().toApiDate()
        when (tabTitles[selectedTabIndex]) {
            getString(R.string.tabAll) -> request.detail = "0"
            getString(R.string.tabDeposit) -> request.detail = "1"
            getString(R.string.tabInterest) -> request.detail = "3"
        }
        // The result arrives later through the history flow collected in observeViewModel.
        yuebaoViewModel.loadHistory(request)
    }

    /**
     * Advances the page before building the request, so the result handler sees a value above 1
     * and appends. Apart from the page number, the filters are built the same way as in
     * loadFirstPage.
     */
    fun loadNextPage() {
        currentPage += 1
        val request = YuebaoDepositHistoryRequest()
        request.page = currentPage.toString()
        request.startTime = binding.textFour.text.toString().toApiDate()
        request.endTime = binding.textThree.text.toString().toApiDate()
        when (tabTitles[selectedTabIndex]) {
            getString(R.string.tabAll) -> request.detail = "0"
            getString(R.string.tabDeposit) -> request.detail = "1"
            getString(R.string.tabInterest) -> request.detail = "3"
        }
        yuebaoViewModel.loadHistory(request)
    }

    /**
     * Parses the text with the display pattern and reformats it as yyyy-MM-dd. If parsing fails,
     * the original text is returned unchanged, so a request is still sent with whatever the label
     * held.
     */
    fun String.toApiDate(): String {
        val inputFormatter = DateTimeFormatter.ofPattern(datePattern)
        val outputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        return try {
            LocalDate.parse(this, inputFormatter).format(outputFormatter)
        } catch (e: Exception) {
            e.printStackTrace()
            this
        }
    }


    /**
     * titleText serves as the search button. Both refresh callbacks close their pull indicator
     * right after starting the request, so progress is shown only through mainViewModel's loading
     * flag.
     */
    fun setupListeners(binding: ActivityYuebaoDetailBinding) {
        binding.titleText.setOnClickListener {
            ClickTracker.isFastClick(it)
            loadFirstPage()
        }
        binding.refreshLayout.apply {
            setOnRefreshListener { loadFirstPage(); finishRefresh() }
            setOnLoadMoreListener { loadNextPage(); finishLoadMore() }
        }
    }

    /**
     * Finds an existing fragment by its class-name tag so that a recreated activity shows the
     * restored instance instead of adding a second one. Otherwise a new instance replaces whatever
     * occupies containerId. Any exception is only logged, and the screen continues without the
     * menu fragment.
     */
    fun setupTallaNix(binding: ActivityYuebaoDetailBinding) {
        try {
            val containerId = R.id.containerId
            val tag = TallaNixFragment::class.java.simpleName
            val fm = supportFragmentManager
            val existing = fm.findFragmentByTag(tag) as? TallaNixFragment
            val tallaNixFragment = if (existing != null) {
                commitTransaction(fm, existing, tag, false, null) { show(existing) }
                existing
            } else {
                val created = TallaNixFragment.newInstance(isShowGameButton = true)
                commitTransaction(fm, created, tag, false, null) { replace(containerId, created, tag) }
                created
            }
            // The listener is set on both a restored and a new fragment, since a restored instance
            // would not keep a lambda from the previous activity.
            tallaNixFragment.setLeftClickListener { binding.drawerLayout.closeDrawers() }
            // applyLayoutSizes runs after this in onCreate and sets the navigation view's width
            // again, to 195 dp.
            binding.navigationView.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setupRecycler(binding: ActivityYuebaoDetailBinding) {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@YueBaoDetailActivity)
            adapter = depositHistoryAdapter
            // The top padding keeps the first row clear of whatever overlaps the list's top edge
            // in the layout.
            setPadding(0, listTopPadding, 0, 0)
        }
    }

    /**
     * Rebuilds tabs, titles and widths from scratch, so a repeated call does not duplicate
     * entries. The display order is Deposit, All, Interest.
     */
    fun setupTabs(binding: ActivityYuebaoDetailBinding) {
        val tabLayout = binding.tabLayout
        tabLayout.removeAllTabs()
        tabWidths.clear()
        tabTitles.clear()
        tabTitles.addAll(
            listOf(
                getString(R.string.tabDeposit),
                getString(R.string.tabAll),
                getString(R.string.tabInterest)
            )
        )
        tabTitles.forEach { title -> addTab(binding, title) }
        // Runs before the selection listener is attached, so restoring the selection triggers no
        // load; onCreate issues the first load itself.
        tabLayout.getTabAt(selectedTabIndex)?.select()
        // TabLayout's first child is the strip holding one view per tab. Each view gets its
        // measured width only if the counts match; otherwise TabLayout's own sizing is kept.
        val tabStrip = tabLayout.getChildAt(0) as? ViewGroup
        if (tabStrip != null && tabStrip.childCount == tabWidths.size) {
            for (index in 0 until tabStrip.childCount) {
                val child = tabStrip.getChildAt(index)
                child.setSize(width = tabWidths[index])
                child.setMargins(left = 0, right = 0)
                child.setPadding(0, 0, 0, 0)
                child.invalidate()
            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    val tabBinding = TabItemBinding.bind(it)
                    setFontWeight(tabBinding.tabText, selectedTabFontWeight)
                    // The index is recovered by matching the tab's displayed text against
                    // tabTitles, then the list reloads from page 1 for that filter.
                    selectedTabIndex = tabTitles.indexOf(tabBinding.tabText.text)
                    loadFirstPage()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    val tabBinding = TabItemBinding.bind(it)
                    // Restores the regular weight that addTab leaves on unselected tabs.
                    setFontWeight(tabBinding.tabText, 400)
                }
            }
        })
        // The "vi" theme loads the empty-state image from the online resource host; other themes
        // use local resources named with the appearance suffix and also recolor the hint text.
        if (AppGlobals.countryTheme == "vi") {
            binding.headerBinding.ivEmptyHint.loadImage(
                OnlineResourceManager.staticImgUrl("search_no_data", "png")
            )
        } else {
            binding.headerBinding.ivEmptyHint.setImageRes("img_search_no_data".addAppearanceSuffix())
            binding.headerBinding.tvEmptyHint.setTextColorRes("ph_secondary_text".addAppearanceSuffix())
        }

    }

    fun setupToolbar(binding: ActivityYuebaoDetailBinding) {
        val containerId = binding.tabContainer.id
        val tag = ToolbarFragment2::class.java.simpleName
        val fm = supportFragmentManager
        val existing = fm.findFragmentByTag(tag) as? ToolbarFragment2
        // Same reuse by tag as the bet bar; click handlers are set on both a restored and a newly
        // created toolbar.
        val toolbarFragment = existing ?: ToolbarFragment2.newInstance(
            title = getString(R.string.toolbarTitle),
            qpSlowSwitchTheme = false
        )
        // onBackPressed is used directly, so back from the toolbar behaves like the system back
        // action.
        toolbarFragment.setOnBackClick { onBackPressed() }
        toolbarFragment.setOnMenuClick {
            // Hides the keyboard before toggling so it does not stay over the drawer.
            hideKeyboard(this)
            if (binding.drawerLayout.isDrawerOpen(binding.navigationView)) {
                binding.drawerLayout.closeDrawers()
            } else {
                // The refresh event is posted only when opening, so the menu content can update
                // before the drawer slides in.
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.navigationView)
            }
        }
        // A restored toolbar is shown again; a new one replaces the contents of tabContainer.
        if (existing != null) {
            commitTransaction(fm, existing, tag, false, null) { show(existing) }
        } else {
            commitTransaction(fm, toolbarFragment, tag, false, null) { replace(containerId, toolbarFragment, tag) }
        }
    }

    /**
     * Each tab gets a custom view whose text color follows the selected state: the selected-tab
     * color when selected, otherwise the support color. The view's width is the measured title
     * width plus tabExtraWidth.
     */
    fun addTab(binding: ActivityYuebaoDetailBinding, title: String) {
        val tab = binding.tabLayout.newTab()
        val tabBinding = TabItemBinding.inflate(LayoutInflater.from(this))
        tabBinding.tabText.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected)),
                intArrayOf(getSelectedTabTextColor(this), getSupportTextColor(this))
            )
        )
        // The size is set before the paint is copied, so the measurement below uses the 14 dp
        // size.
        tabBinding.tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * screenDensity())
        val paint = Paint().apply { set(tabBinding.tabText.paint) }
        val textWidth = paint.measureText(title)
        tabBinding.tabText.text = title
        // The width is truncated, not rounded: a title measuring 50.7 px with tabExtraWidth of 20
        // gives a width of 70.
        val tabWidth = textWidth.toInt()
        // Recorded in call order, which keeps tabWidths aligned with tabTitles and the strip's
        // children.
        tabWidths.add(tabWidth + tabExtraWidth)
        tabBinding.root.setSize(tabWidth + tabExtraWidth, tabHeight)
        tab.setCustomView(tabBinding.root)
        binding.tabLayout.addTab(tab)
    }

    // Sizes are dp values scaled by the screen density; a result between 0 and 1 px is raised to 1 px
    fun applyLayoutSizes(binding: ActivityYuebaoDetailBinding) {
        // Divider
        binding.dividerThree.setSize(
            (366 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
            (64 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        // Every sizing call below changes only the parameters it names. Example: at density 2.75,
        // 16 dp is 44 px, and 366 dp is 1006.5 px, which roundToInt makes 1007.
        binding.dividerThree.setMargins(top = iconSizeSmall)

        // Text one
        binding.textOne.setMargins(
            left = (16 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        binding.textOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScaleMedium)
        setFontWeight(binding.textOne, 400)
        // Shows the currency label followed by the configured currency code in parentheses.
        binding.textOne.text = "${getString(R.string.currencyLabel)}(${AppConfigManager.getCurrency()})"

        // Text five
        binding.textFive.setMargins(
            right = (16 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        // textFive holds the balance set by the money result, so its size and weight are fixed
        // here before any value arrives.
        binding.textFive.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * screenDensity())
        setFontWeight(binding.textFive, amountFontWeight)

        // Empty layout
        binding.emptyLayout.setSize(
            height = (44 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        binding.emptyLayout.setMargins(top = marginMedium)
        // The date-picker rows below size their icons and labels in pixels derived from dp, with
        // textFour for the start date and textThree for the end date.
        binding.emptyLayout.applyLayoutGravity()


        // Image one
        binding.imageOne.setSize(
            (24 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
            (24 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        binding.imageOne.setDateIcon()

        // Bottom panel
        binding.bottomPanel.setSize(height = radius)
        binding.bottomPanel.setMargins(left = paddingLarge)

        // Image four
        binding.imageFour.setSize(
            (16 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
            (16 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        binding.imageFour.setMargins(
            left = (8 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        // Whether this icon shows is decided by setIconVisibility, not by the layout.
        setIconVisibility(binding.imageFour)

        // Text four
        binding.textFour.setMargins(left = paddingXs)
        binding.textFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * screenDensity())
        setFontWeight(binding.textFour, dateTextFontWeight)

        // Image five
        binding.imageFive.setSize(
            (12 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
            (12 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        // The arrow icon next to the start date gets theme-defined margins on both sides.
        binding.imageFive.setMargins(left = marginLarge, right = paddingSmallTwo)
        // Text two
        binding.textTwo.setMargins(left = paddingTiny)
        binding.textTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * screenDensity())
        setFontWeight(binding.textTwo, labelFontWeight)

        // Top panel
        binding.topPanel.setSize(
            height = (32 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        // topPanel opens the end-date dialog, so its sizing mirrors bottomPanel's date row.
        binding.topPanel.setMargins(left = paddingTinyTwo)

        // Image two
        binding.imageTwo.setSize(
            (16 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
            (16 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        binding.imageTwo.setMargins(
            left = (8 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        setIconVisibility(binding.imageTwo)

        // Text three
        binding.textThree.setMargins(left = paddingXs)
        binding.textThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * screenDensity())
        setFontWeight(binding.textThree, dateTextFontWeight)

        // Image three
        binding.imageThree.setSize(
            (12 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
            (12 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        binding.imageThree.setMargins(left = marginLarge, right = paddingSmallTwo)

        // Title text
        binding.titleText.setSize(height = paddingMedium)
        binding.titleText.setMargins(
            left = (8 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        // The title button's horizontal padding comes from marginSmall on both sides, with no
        // vertical padding.
        binding.titleText.setPadding(marginSmall, 0, marginSmall, 0)

        // Divider
        binding.dividerOne.setSize(height = buttonHeight)

        // Divider two
        binding.dividerTwo.setSize(height = (0.6f * screenDensity()).toInt())
        // The 0.6 dp divider is truncated instead of rounded or raised to 1 px: at density 3 it is
        // 1 px (1.8 truncated). It is shown only in the phone style.
        binding.dividerTwo.visibility = if (isPhoneStyle) View.VISIBLE else View.GONE

        // Tab layout
        binding.tabLayout.setSize(
            height = (38 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        val tabHorizontalPadding = (10 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        val tabHorizontalPadding1 = (10 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        // Equal 10 dp padding on both sides; overscroll is turned off so the tab row does not show
        // an edge glow.
        binding.tabLayout.setPadding(tabHorizontalPadding, 0, tabHorizontalPadding1, 0)
        binding.tabLayout.overScrollMode = View.OVER_SCROLL_NEVER

        // Navigation view
        binding.navigationView.setSize(
            width = (195 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )

        // Header view icon
        binding.headerBinding.ivEmptyHint.setSize(
            (120 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
            (120 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        binding.headerBinding.ivEmptyHint.setMargins(
            0,
            (124 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
            0,
            0
        )
        // A vertical bias of 0 pins the empty-state image to the top of its constraints, so the
        // 124 dp top margin sets its position.
        val imageLayoutParams = binding.headerBinding.ivEmptyHint.layoutParams as ConstraintLayout.LayoutParams
        imageLayoutParams.verticalBias = 0f
        binding.headerBinding.ivEmptyHint.layoutParams = imageLayoutParams

        // Header view text
        binding.headerBinding.tvEmptyHint.setMargins(
            top = (8 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
    }

    /**
     * Called from onResume, so colors and drawables are reapplied each time the screen returns,
     * picking up any theme change made elsewhere. Each call creates new GradientDrawable objects.
     */
    fun applyTheme(binding: ActivityYuebaoDetailBinding) {
        binding.root.setBackgroundColor(getThemeSkinColor(this))
        // A rounded card background with a 4 dp radius, filled with the card color.
        binding.dividerThree.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 4 * screenDensity()
            setColor(getCardBackgroundColor(this@YueBaoDetailActivity))
        }
        binding.textOne.setTextColor(getDefaultTextColor(this))
        binding.textFive.setTextColor(getTitleColor(this))
        binding.emptyLayout.setBackgroundColor(getSkinBorderColor(this))
        // Both date panels get the same outlined rounded border, 1 dp thick and never thinner than
        // 1 px.
        binding.bottomPanel.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = textScaleSmall
            setStroke(
                (1 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                getDividerGrayColor(this@YueBaoDetailActivity)
            )
        }
        binding.textFour.setTextColor(getPrimaryTextColorAlt(this))
        binding.imageFive.setArrowIcon()
        binding.topPanel.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = textScaleSmall
            setStroke(
                (1 * screenDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                getDividerGrayColor(this@YueBaoDetailActivity)
            )
        }
        binding.textTwo.setTextColor(getPrimaryTextColorOrDefault(this))
        binding.textThree.setTextColor(getPrimaryTextColorAlt(this))
        binding.imageThree.setArrowIcon()
        binding.titleText.apply {
            setTextColor(getButtonTextColor(this@YueBaoDetailActivity))
            // The title button is filled with the brand color and drawn with the button text color
            // on top.
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = textScaleLarge
                setColor(getBrandColor(this@YueBaoDetailActivity))
            }
        }
        binding.dividerOne.setBackgroundColor(getSkinDesignColor(this))
        binding.dividerTwo.setBackgroundColor(getDividerColor(this))
        // The tab indicator drawable comes from the theme helper, separately from the per-tab text
        // colors set in addTab.
        binding.tabLayout.setSelectedTabIndicator(getIndicatorDrawable(this))
        binding.headerView.setAccentColor(getLocalizedSupportColor())
        binding.footerView.setAccentColor(getLocalizedSupportText())
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lazy binding is inflated here, so every later setup call works on the attached
        // views.
        setContentView(binding.root)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // Status-bar icons are dark only in the day appearance; the bar itself is made transparent
        // for the edge-to-edge layout.
        controller.isAppearanceLightStatusBars = AppGlobals.appearanceStyle == AppearanceStyle.DAY
        applyEdgeToEdge(true)
        window.statusBarColor = Color.TRANSPARENT

        // Order matters: tabs must exist before loadFirstPage reads tabTitles, calendar dialogs
        // must exist before their clicks are bound, and the flows are collected before the first
        // requests so no result is missed.
        setupToolbar(binding)
        setupTallaNix(binding)
        applyLayoutSizes(binding)
        setupTabs(binding)
        setupRecycler(binding)
        setupListeners(binding)
        setupCalendarDialogs()
        bindCalendarClicks()
        observeViewModel()
        yuebaoViewModel.loadMoney()
        loadFirstPage()
    }


    override fun onResume() {
        super.onResume()
        // Theme colors are applied here rather than in onCreate, so they are also refreshed when
        // returning from another screen.
        applyTheme(binding)
    }

    override fun onDestroy() {
        // Open dialogs are closed before the activity's window goes away.
        startCalendarDialog?.dismiss()
        endCalendarDialog?.dismiss()
        super.onDestroy()
    }
}
