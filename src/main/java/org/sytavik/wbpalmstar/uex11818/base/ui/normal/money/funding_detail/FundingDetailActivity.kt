/*
 * Shows a user's funding records for a chosen date range and transaction type, in a screen with a
 * toolbar, a side drawer menu and bottom-sheet calendar pickers. onCreate sets up the UI, starts
 * collecting two view-model flows and then requests the bill types. Results from userBillFlow fill
 * the type spinner, and choosing a type sets currentTranType and starts a bill query. Every bill
 * query first passes a date-range check, then queryBills builds a UserBillInput, and results from
 * pendingOrderFlow replace the adapter's rows. The steps share state through startDate, endDate,
 * page and currentTranType.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.funding_detail

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import fragment.BindingMode
import viewbinding.createBinding as createViewBinding
import com.applandeo.materialcalendarview.EventDay as CalendarDay
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.ActivityFundingDetailBinding
import databinding.CalendarDialogBinding
import delegate.ActivityBindingDelegate
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.coroutine.ResourceUtils.applySkinBackground
import app.coroutine.ResourceUtils.setBackgroundColorRes as applySkinBackgroundColor
import ext.defaultCommit
import app.coroutine.launchAndCollect
import java.util.Calendar
import java.util.Date
import app.core.AppGlobals as LanguageManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserBillInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.FundingOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserBillOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import res.R
import org.greenrobot.eventbus.EventBus
import app.util.DimensionUtils
import viewmodel.FinanceViewModel
import app.viewmodel.ViewModelFactory

class FundingDetailActivity : RedEnvelopeRainActivity() {

    /**
     * Pattern for dates sent to the server, whatever the language; dateFormat is only for showing
     * and parsing the text in the date fields.
     */
    private val apiDateFormat = "yyyy-MM-dd"

    /**
     * When the language is Vietnamese the day comes first, otherwise the year does; startDate,
     * endDate, the TextViews and every parseTime call on them must use this same pattern.
     */
    private val dateFormat =
        if (LanguageManager.getLanguage() == "vi") "dd-MM-yyyy" else "yyyy-MM-dd"

    /**
     * Same field order as dateFormat plus hours and minutes; used only to parse the end date once
     * " 23:59" has been appended in queryBills.
     */
    private val dateTimeFormat =
        if (LanguageManager.getLanguage() == "vi") "dd-MM-yyyy HH:mm" else "yyyy-MM-dd HH:mm"

    /**
     * Default page number for reloadBills; resetAndLoad and resetAndLoadFromFilter set it back to
     * 1 before loading.
     */
    private var page = 1

    /**
     * The local adapter in populateTypeSpinner shadows this field, which is why that code reaches
     * it through this@FundingDetailActivity.
     */
    private var adapter = FundingDetailAdapter()

    /**
     * Starts as today in dateFormat; the range check and the picker sync read these strings, while
     * reloadBills reads the TextViews, so the date-selection handlers update both together.
     */
    private var startDate: String = TimeUtil.formatTime(System.currentTimeMillis(), dateFormat)

    private var endDate: String = TimeUtil.formatTime(System.currentTimeMillis(), dateFormat)

    /**
     * Built lazily through ActivityBindingDelegate using the shared ViewModelFactory, with this
     * activity as the ViewModelProvider owner.
     */
    private val financeViewModel: FinanceViewModel by ViewModelFactory.getInstance().let<ViewModelFactory, ActivityBindingDelegate<FinanceViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(FinanceViewModel::class.java) }
    }

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding: ActivityFundingDetailBinding by ActivityBindingDelegate {
        createViewBinding(this, ActivityFundingDetailBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * Stays 0 until the spinner reports a selection; queryBills compares it with
     * AMOUNT_OF_OPERATION to pick the time encoding.
     */
    private var currentTranType = 0

    private var startDateDialog: BottomSheetDialog? = null
    private var endDateDialog: BottomSheetDialog? = null
    /**
     * Assigned in initDatePickers; any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var startCalendarBinding: CalendarDialogBinding
    private lateinit var endCalendarBinding: CalendarDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // ---------------- Init UI ----------------
        initToolbarButtons()
        registerIdleLayoutListener()
        initNavigationFragment()
        // Must run before bindDatePickers, which sets listeners on the calendar bindings that this
        // call creates.
        initDatePickers()
        bindDatePickers()
        initRecyclerView()

        // ---------------- Observe Events ----------------
        observeMembership()
        // Both collectors start before loadUserBillType is called below.
        observeBills()

        // ---------------- Load Initial Data ----------------
        financeViewModel.loadUserBillType()
    }

    /**
     * Resource names are built from the skin name, lower-cased for the toolbar drawable but used
     * as given for the accent colour, so "Blue" gives "skin_bar_blue" and "skinAccentBlueSelect".
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        applySkinBackground(
            binding.toolBar,
            "skin_bar_${skinStyle.lowercase()}"
        )
        applySkinBackgroundColor(
            binding.blockColorBar,
            "skinAccent${skinStyle}Select"
        )
    }

    // ------------------- UI Setup -------------------
    private fun registerIdleLayoutListener() {
        binding.refreshLayout.setOnRefreshListener { onRefresh(it) }
        binding.btnFilter.setOnClickListener { onFilterClicked(it) }
    }

    private fun initNavigationFragment() {
        try {
            val containerId = R.id.menu_container
            val tag = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            // An existing fragment with this tag is shown again instead of being added twice; only
            // when none exists is a new one added into menu_container.
            val fragment = (fragmentManager.findFragmentByTag(tag) as? TallaNixFragment)?.also { existing ->
                fragmentManager.defaultCommit(existing, tag, false, null) { show(existing) }
            } ?: TallaNixFragment.newInstance().also { created ->
                fragmentManager.defaultCommit(created, tag, false, null) { add(containerId, created, tag) }
            }
            fragment.setLeftClickListener { closeDrawer(it) }
            // The drawer width is taken from DimensionUtils.getDesignHeight, not from a width
            // value.
            binding.drawerMenu.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            // On any failure the stack trace is printed and the drawer stays without its fragment.
            e.printStackTrace()
        }
    }

    private fun closeDrawer(it: View): Unit = binding.drawerLayout.closeDrawers()

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    private fun initToolbarButtons() {
        binding.btnBack.setOnClickListener { onBackClicked(it) }
        binding.btnMenu.setOnClickListener { onMenuClicked(it) }
    }

    // ------------------- Event Handlers -------------------
    private fun onBackClicked(view: View) = finish()

    private fun onMenuClicked(view: View) {
        hideKeyboard(this)
        // Toggles the drawer; when opening, GameMenuRefreshEvent is posted before the drawer
        // opens.
        if (binding.drawerLayout.isDrawerOpen(binding.drawerMenu)) {
            binding.drawerLayout.closeDrawers()
        } else {
            EventBus.getDefault().post(GameMenuRefreshEvent())
            binding.drawerLayout.openDrawer(binding.drawerMenu)
        }
    }

    /**
     * If the range is invalid no load starts, so onRefreshFailed must stop the pull-to-refresh
     * indicator itself.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        loadWithDateCheck(
            block = ::resetAndLoad,
            onFail = ::onRefreshFailed
        )
    }

    private fun resetAndLoad() {
        page = 1
        reloadBills()
    }

    private fun onRefreshFailed() {
        binding.refreshLayout.finishRefresh()
        showErrorDialog(getString(R.string.invalid_date_range))
    }

    /**
     * No onFail is passed, so an invalid range falls back to the default error dialog in
     * checkDateRangeAndRun.
     */
    private fun onFilterClicked(view: View) {
        loadWithDateCheck(block = ::resetAndLoadFromFilter)
    }

    private fun resetAndLoadFromFilter() {
        page = 1
        reloadBills()
    }

    private fun loadWithDateCheck(block: () -> Unit, onFail: (() -> Unit)? = null) {
        checkDateRangeAndRun(block, onFail)
    }

    /**
     * Both strings are parsed with dateFormat, so equal days pass and only a start later than the
     * end fails. When onFail is null, invoke yields null and the elvis shows the dialog; when it
     * is given, it returns Unit and the dialog is skipped.
     */
    private fun checkDateRangeAndRun(block: () -> Unit, onFail: (() -> Unit)?) {
        val startTime = Date(TimeUtil.parseTime(startDate, dateFormat))
        val endTime = Date(TimeUtil.parseTime(endDate, dateFormat))

        if (startTime.after(endTime) || endTime.before(startTime)) {
            onFail?.invoke() ?: showErrorDialog(getString(R.string.invalid_date_range))
        } else {
            block()
        }
    }

    // ------------------- Data Loading -------------------
    private fun reloadBills(
        pageNo: Int = page,
        tranType: Int = currentTranType,
        start: String = binding.tvStartDate.text.toString(),
        end: String = binding.tvEndDate.text.toString()
    ) = queryBills(pageNo, tranType, start, end)

    /**
     * Pages hold 50 rows. The branch below tests the field currentTranType, not the tranType
     * argument, when it chooses the time encoding.
     */
    private fun queryBills(pageNo: Int, tranType: Int, start: String, end: String) {
        val input = UserBillInput().setPage(pageNo).setPageSize(50).setTranType(tranType)

        // The operation type sends millisecond timestamps whose end is that day's 23:59, while
        // every other type sends day strings in apiDateFormat.
        if (currentTranType == TabType.AMOUNT_OF_OPERATION.type) {
            // 结束时间取当天 23:59
            val end = end + " 23:59"
            val startTime = TimeUtil.parseTime(start, dateFormat)
            // Parsed with dateTimeFormat because the string now carries the " 23:59" suffix.
            val endTime = TimeUtil.parseTime(end, dateTimeFormat)

            input.setLongStartTime(startTime)
            input.setLongEndTime(endTime)
        } else {
            val startTime = TimeUtil.parseTime(start, dateFormat)
            val endTime = TimeUtil.parseTime(end, dateFormat)
            // Re-formats the shown date into the server pattern, so a Vietnamese day-first value
            // is sent year-first.
            input.startTime = TimeUtil.formatTime(startTime, apiDateFormat)
            input.endTime = TimeUtil.formatTime(endTime, apiDateFormat)
        }

        // isWagerType reads the tranType body parameter that was just set on the input and
        // compares it with the operation type code.
        financeViewModel.loadUserBills(
            userBillInput = input,
            isWagerType = input.bodyParams["tranType"] == TabType.AMOUNT_OF_OPERATION.type
        )
    }

    // ---------------- DatePickers ----------------
    private fun initDatePickers() {
        val dialogTheme = R.style.BottomSheetDialogStyle
        startDateDialog = BottomSheetDialog(this, dialogTheme)
        endDateDialog = BottomSheetDialog(this, dialogTheme)

        startCalendarBinding = CalendarDialogBinding.inflate(layoutInflater)
        startDateDialog?.setContentView(startCalendarBinding.root)
        startDateDialog?.setCanceledOnTouchOutside(true)

        endCalendarBinding = CalendarDialogBinding.inflate(layoutInflater)
        endDateDialog?.setContentView(endCalendarBinding.root)
        endDateDialog?.setCanceledOnTouchOutside(true)

        // Taken at the current moment, so neither calendar allows a day later than today.
        val previousDay = Calendar.getInstance()

        // 开始日期
        startCalendarBinding.calendarView.apply {
            // Each calendar opens on its date string as it stands when onCreate runs.
            setDate(Date(TimeUtil.parseTime(startDate, dateFormat)))
            setMaximumDate(previousDay)
            setSwipeEnabled(false)
        }

        // 结束日期
        endCalendarBinding.calendarView.apply {
            setDate(Date(TimeUtil.parseTime(endDate, dateFormat)))
            setMaximumDate(previousDay)
            setSwipeEnabled(false)
        }
    }

    private fun bindDatePickers() {
        // Seeds the TextViews from the strings; reloadBills uses these TextViews as its default
        // start and end.
        binding.tvStartDate.text = startDate
        binding.tvEndDate.text = endDate

        // 开始日期
        binding.layoutStartDate.setOnClickListener { showStartDatePicker(it) }
        startCalendarBinding.calendarView.setOnDayClickListener { onStartDateSelected(it) }

        // 结束日期
        binding.layoutEndDate.setOnClickListener { showEndDatePicker(it) }
        endCalendarBinding.calendarView.setOnDayClickListener { onEndDateSelected(it) }
    }

    // ---------------- Event Handlers ----------------
    // 开始日期 StartDate
    private fun showStartDatePicker(view: View) {
        // Moves the calendar back to the stored start date before showing it, so it shows the last
        // confirmed value.
        val startTime = Date(TimeUtil.parseTime(startDate, dateFormat))
        startCalendarBinding.calendarView.setDate(startTime)   // 同步一下当前日期

        startDateDialog?.show()
    }

    private fun onStartDateSelected(eventDay: CalendarDay) {
        // Stores the picked day in dateFormat and writes the same text to the TextView, keeping
        // the two sources equal.
        startDate = TimeUtil.formatTime(eventDay.calendar.timeInMillis, dateFormat)
        binding.tvStartDate.text = startDate
        startDateDialog?.dismiss()
    }

    // 结束日期 EndDate
    private fun showEndDatePicker(view: View) {
        val endTime = Date(TimeUtil.parseTime(endDate, dateFormat))
        endCalendarBinding.calendarView.setDate(endTime)

        endDateDialog?.show()
    }

    private fun onEndDateSelected(eventDay: CalendarDay) {
        endDate = TimeUtil.formatTime(eventDay.calendar.timeInMillis, dateFormat)
        binding.tvEndDate.text = endDate
        endDateDialog?.dismiss()
    }

    /**
     * Labels are the item names, with null shown as empty; the listener maps each position back to
     * the same list. Android spinners report their initial selection, so the first type can
     * trigger a load without a tap.
     */
    private fun populateTypeSpinner(list: ArrayList<UserBillOutput.Data>) {
        val stringList = list.map { it.name ?: "" }
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, stringList)
        binding.spinnerType.adapter = adapter
        binding.spinnerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val item = list[position]
                // Items with a null type are ignored and leave the current type and headers
                // unchanged.
                item.type?.toInt()?.let {
                    currentTranType = it
                    this@FundingDetailActivity.adapter.setTabType(it)

                    // The operation type moves the shared column to the first header and puts the
                    // operation header second; other types use the default first header.
                    if (it == TabType.AMOUNT_OF_OPERATION.type) {
                        binding.tvHeaderFirst.text = getString(R.string.funding_header_shared)
                        binding.tvHeaderSecond.text = getString(R.string.funding_header_operation)
                    } else {
                        binding.tvHeaderFirst.text = getString(R.string.funding_header_default)
                        binding.tvHeaderSecond.text = getString(R.string.funding_header_shared)
                    }

                    // Unlike refresh and filter, this keeps the current page instead of resetting
                    // it to 1.
                    loadWithDateCheck({ reloadBills() })
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) = Unit
        }
    }

    // ------------------- Observe Events -------------------
    private fun observeBills() {
        // Shared by the null-data, exception and Error paths; it also stops the refresh indicator,
        // which observeMembership's helper does not.
        fun showError(it: ErrorOutput) {
            showErrorDialog(it.msg)
            Log.e("FundingDetailActivity", "查询用户资金明细 失敗!!!")
            mainViewModel.showLoading(false)
            binding.refreshLayout.finishRefresh()
        }

        financeViewModel.pendingOrderFlow.launchAndCollect(this) {
            when (it) {
                is RepoApiResult.Loading -> mainViewModel.showLoading(true)
                is RepoApiResult.Success -> {
                    Log.i("FundingDetailActivity", "查询用户资金明细 成功!!!")
                    try {
                        mainViewModel.showLoading(false)
                        binding.refreshLayout.finishRefresh()
                        // A success with null data is treated as an error with an empty
                        // ErrorOutput.
                        if (it.data == null) {
                            showError(ErrorOutput())
                        } else it.data?.let {
                            // Rows are copied into a new list that adapter.setData receives,
                            // replacing the previous rows.
                            val newData = arrayListOf<FundingOutput.Data?>()
                            newData.clear()
                            newData.addAll(it.rows)
                            adapter.setData(newData)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showError(ErrorOutput("查询用户资金明细失败"))
                    }
                }
                is RepoApiResult.Error -> showError(it.error)
            }
        }
    }

    private fun observeMembership() {
        fun showError(it: ErrorOutput) {
            Log.e("FundingDetailActivity", "获取会员资金明细查询 失敗!!!")
            mainViewModel.showLoading(false)
            showErrorDialog(it.msg)
        }

        financeViewModel.userBillFlow.launchAndCollect(this) {
            when (it) {
                is RepoApiResult.Loading -> mainViewModel.showLoading(true)
                is RepoApiResult.Success -> {
                    Log.i("FundingDetailActivity", "获取会员资金明细查询 成功!!!")
                    try {
                        mainViewModel.showLoading(false)
                        val data = it.data
                        if (data == null) {
                            showError(ErrorOutput())
                        } else {
                            // The same rows fill the adapter's bill types and the spinner, so
                            // spinner positions match list indexes.
                            adapter.setBills(data.rows)
                            populateTypeSpinner(data.rows)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showError(ErrorOutput("查询资料失败"))
                    }
                }
                is RepoApiResult.Error -> showError(it.error)
            }
        }
    }

    /**
     * Transaction type codes as sent in UserBillInput; only AMOUNT_OF_OPERATION is compared in
     * this file.
     */
    enum class TabType(val type: Int) {
        RETURN(type = 1004),
        AMOUNT_OF_OPERATION(type = 1019),
        THIRD_RETURN(type = 1104)
    }
}
