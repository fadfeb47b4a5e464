/*
 * Shows a list of jackpot winners that two sources fill: a shared winner flow, keyed by the id of
 * the last played game, and the jackpot view model's state. The view model's page state drives the
 * history expandable layout. When the page reports loaded, the layout expands and the calendar
 * resets to today. When the expansion finishes, the history for the selected day is requested. A
 * bottom-sheet calendar allows days from two months and a day ago up to today, and stores the
 * picked day in selectedDate. Clicks on the header or the cover only ask the view model for a
 * non-forced refresh.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.jackpot

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.SkinAwareActivity
import app.binding.DateSheetBinding
import app.binding2.FragmentLiveNewJackpotHistoryBinding
import app.chat.DensityUtils
import app.config.ExtraResourceIds2
import app.constants.StringRes
import app.coroutine.launchCollect
import app.coroutine.padding
import app.coroutine.appCoroutineContext as safeCoroutineContext
import app.viewmodel.AppViewModelFactory
import app.viewmodel.GameCateViewModel
import app.viewmodel.LotteryViewModel
import app.livegame.JackpotPageState
import app.livegame.JackpotState
import app.livegame.LiveJackpotViewModel
import app.binding.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

class NewLiveJackpotHistoryFragment : SkinAwareActivity<FragmentLiveNewJackpotHistoryBinding>() {

    /**
     * Built with ViewModelProvider on the host activity, so it is the same instance that other
     * components of that activity see; it is used here only to clear the loading flag.
     */
    private val mainViewModel: GameCateViewModel by ViewBindingProperty {
        this.let {
            ViewModelProvider(it.requireActivity())[GameCateViewModel::class.java]
        }
    }

    /**
     * Activity-scoped through the shared factory; its two flows drive the list contents and the
     * expansion, and loadSelectedDay asks it for history.
     */
    val viewModel: LiveJackpotViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<NewLiveJackpotHistoryFragment, LiveJackpotViewModel>> { factory ->
        ViewBindingProperty {
            ViewModelProvider(requireActivity(), factory)[LiveJackpotViewModel::class.java]
        }
    }
    private val topInfoViewModel: LotteryViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<NewLiveJackpotHistoryFragment, LotteryViewModel>> { factory ->
        ViewBindingProperty {
            ViewModelProvider(
                requireActivity(),
                factory
            )[LotteryViewModel::class.java]
        }
    }
    override val binding: FragmentLiveNewJackpotHistoryBinding by ViewBindingProperty {
        ViewBindingHelper.createFragmentBinding(
            this,
            FragmentLiveNewJackpotHistoryBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    /**
     * The listener overrides nothing, so every callback uses the interface's defaults.
     */
    private val historyAdapter: JackpotWinnerAdapter = JackpotWinnerAdapter().apply {
        itemListener = object : JackpotWinnerAdapter.ItemListener {}
    }

    /**
     * Called with false when the page state becomes loaded; it does nothing unless a host replaces
     * it.
     */
    var onLoadingChanged: (Boolean) -> Unit = {}
    /**
     * Used both to format and to parse selectedDate, so the two directions must keep the same
     * pattern.
     */
    private val dateFormat = "dd-MM-yyyy"
    /**
     * Set to today by setupCalendar and to the tapped day by the sheet's day listener;
     * loadSelectedDay parses it.
     */
    private var selectedDate: String = ""
    override fun FragmentLiveNewJackpotHistoryBinding.onBindingCreated() {
        tvJackpotTitle.text =
            getString(StringRes.label_with_currency, AppConfigManager.getCurrencySign())
        rvJackpot.adapter = historyAdapter
        val layMa = NoDampingLayoutManager(context)
        rvJackpot.layoutManager = layMa

        vHeader.run {
            setOnClickListener(::onExpandClick)
            // Stays unclickable until the page state reports loaded, which sets it again on each
            // emission.
            isClickable = false
        }
        vCover.run {
            setOnClickListener(::onCollapseClick)
        }
        elHistory.setOnExpansionUpdateListener { position, state ->
            onExpansionUpdate(this, position, state)
        }
        // Collected with the screen itself as owner, not the view lifecycle. A null gameId turns
        // into the key "null" through toString. A missing map entry leaves the current list in
        // place.
        UserMessageService.jackpotWinnerFlow.launchCollect(this@NewLiveJackpotHistoryFragment) { data ->
            if (data != null) {
                val codeGame = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())?.gameId
                val list = data.data?.jackpotWinnerVOsMap?.get(codeGame.toString())
                if (list != null)
                    historyAdapter.submitList(list)
            }
        }
        // Both states stop the shared loading flag. The empty state also clears the list, so stale
        // winners don't stay under the empty views.
        viewModel.jackpotStateFlow().launchCollect(viewLifecycleOwner) { uiState ->
            when (uiState) {
                is JackpotState.EmptyJackpotState -> {
                    mainViewModel.setLoading(false)
                    vEmpty.visibility = View.VISIBLE
                    vEmptyHint.visibility = View.VISIBLE
                    historyAdapter.submitList(mutableListOf())
                }
                is JackpotState.LoadedJackpotState -> {
                    mainViewModel.setLoading(false)
                    vEmpty.visibility = View.GONE
                    vEmptyHint.visibility = View.GONE
                    historyAdapter.submitList(uiState.lotteryData)
                }
            }
        }
        // jackpotList() is passed as the expand/collapse argument. setupCalendar runs on every
        // loaded emission, so the selected date resets to today each time.
        viewModel.stateFlow().launchCollect(viewLifecycleOwner) {
            if (it is JackpotPageState.Success) {
                if (it.isLoaded()) {
                    onLoadingChanged(false)
                    elHistory.expand(it.jackpotList())
                    setupCalendar(this@onBindingCreated)
                } else {
                    elHistory.collapse(it.jackpotList())
                }
                vHeader.isClickable = it.isLoaded()
            }
        }
        clList.apply {
            setPadding(
                dp(4),
                dp(4),
                dp(4),
                dp(4)
            )
        }
        clList.apply {
            padding(
                dp(12),
                0,
                dp(12),
                dp(12)
            )
        }
        tvDateTitle.apply {
            setPadding(
                dp(20),
                dp(8),
                0,
                dp(8)
            )
        }
        tvJackpotTitle.apply {
            setPadding(
                0,
                dp(8),
                dp(16),
                dp(8)
            )
        }
        rvJackpot.apply {
            padding(
                0,
                dp(4),
                0,
                0
            )
        }
    }

    /**
     * Expands elContent with the default animation, or collapses it at once with no animation.
     */
    fun toggleExpand(isChange: Boolean) {
        lifecycleScope.launch(safeCoroutineContext()) {
            binding.elContent.run {
                if (isChange)
                    expand()
                else
                    collapse(false)
            }
        }
    }

    /**
     * Inflated on first access, which setupCalendar triggers before it sets the calendar bounds.
     */
    val dateSheetBinding by lazy {
        DateSheetBinding.inflate(layoutInflater)
    }
    /**
     * Tapping a day only stores the date and dismisses the sheet; history reloads later, when the
     * layout finishes expanding. Swipe is off, so months change only through the view's own
     * controls.
     */
    private val dateSheet by lazy {
        BottomSheetDialog(
            requireContext(),
            ExtraResourceIds2.ThemeOverlay_App_BottomSheetDialog
        ).apply {
            setContentView(dateSheetBinding.root)
            setCanceledOnTouchOutside(true)
            dateSheetBinding.calendarView.run {
                setOnDayClickListener { dateCalendar ->
                    this@NewLiveJackpotHistoryFragment.selectedDate =
                        TimeUtil.formatMillis(dateCalendar.calendar.timeInMillis, dateFormat)
                    this@apply.dismiss()
                }
                setSwipeEnabled(false)
            }
        }
    }

    /**
     * Parses selectedDate to millis P, then from = P + 25,200,000 + 1 (seven hours plus one
     * millisecond). The range passed is startOfDay(from) to startOfDay(from + 86,400,000), one day
     * apart.
     */
    fun loadSelectedDay() {
        val calendar = Calendar.getInstance()
        calendar.time = Date(TimeUtil.parseDate(selectedDate, dateFormat))
        calendar.add(Calendar.HOUR_OF_DAY, 7)
        val from = calendar.time.time + 1
        viewModel.loadHistory(TimeUtil.startOfDay(from), TimeUtil.startOfDay(from + 24 * 60 * 60 * 1000))

    }
    /**
     * Shows the cover so a click on it can request a refresh, and resets the selection to today.
     */
    private fun setupCalendar(binding:FragmentLiveNewJackpotHistoryBinding) {
        binding.vCover.visibility = View.VISIBLE
        selectedDate = TimeUtil.formatMillis(System.currentTimeMillis(), dateFormat)
        val calendarView = dateSheetBinding.calendarView
        calendarView.setDate(Date(TimeUtil.parseDate(selectedDate, dateFormat)))
        // Tối thiểu: hôm nay - 2 tháng - 1 ngày
        val minCal = Calendar.getInstance()
        // Formatting now and parsing it again drops the time of day, so the bounds start at the
        // parsed day.
        minCal.time =
            Date(TimeUtil.parseDate(TimeUtil.formatMillis(System.currentTimeMillis(), dateFormat), dateFormat))
        minCal.add(Calendar.MONTH, -2)
        // Month first, then day: the minimum is two calendar months back, minus one more day.
        minCal.add(Calendar.DAY_OF_MONTH, -1)
        calendarView.setMinimumDate(minCal)

        // Tối đa: hôm nay
        val maxCal = Calendar.getInstance()
        maxCal.time =
            Date(TimeUtil.parseDate(TimeUtil.formatMillis(System.currentTimeMillis(), dateFormat), dateFormat))
        calendarView.setMaximumDate(maxCal)
        calendarView.setDate(Date(TimeUtil.parseDate(selectedDate, dateFormat)))
        // Puts the list back at its first row after each reset.
        binding.rvJackpot.scrollToPosition(0)

    }

    private fun onExpandClick(v: View) {
        viewModel.refresh(isForce = false)
    }

    private fun onCollapseClick(v: View) {
        viewModel.refresh(isForce = false)
    }

    /**
     * Runs on every expansion update, but only the two final states act; positions in between do
     * nothing.
     */
    private fun onExpansionUpdate(binding: FragmentLiveNewJackpotHistoryBinding, position: Float, state: Int) {
        lifecycleScope.launch(Dispatchers.Main + safeCoroutineContext()) {
            when (state) {
                ExpandableLayout.State.COLLAPSED -> {
                    binding.vCover.visibility = View.GONE
                }
                ExpandableLayout.State.EXPANDED -> {
                    loadSelectedDay()
                }
            }
        }
    }

    // dp to px; positive values below one pixel become 1px
    private fun dp(value: Int): Int {
        val px = DensityUtils.getDensity() * value
        // With density 0.75, dp(1) gives 0.75 and is raised to 1, dp(3) gives 2.25 and rounds to
        // 2, and dp(0) stays 0.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    companion object

}
