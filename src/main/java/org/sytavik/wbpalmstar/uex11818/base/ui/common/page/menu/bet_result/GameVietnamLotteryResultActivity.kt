package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.bet_result

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.lifecycleScope
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import app.util.ClickTracker
import app.util.DimensionUtils
import app.coroutine.hide as gone
import app.util.navigateToMain
import app.coroutine.show
import app.core.AppGlobals
import app.core.NavRoutes
import databinding.ActivityVietnamLotteryRecordBinding
import datepicker.BaseDialogFragment2
import datepicker.DateRangeView
import app.coroutine.FragmentTransactions
import app.coroutine.setBackgroundDrawableRes
import game.isClassicGame
import game.isIsoDateGame
import game.isKoreaGame
import game.isLuckyGame
import game.isPairGame
import game.isPickFiveGame
import game.isQuickThreeGame
import game.isQuickThreePlusGame
import game.isRacingGame
import game.isSumGame
import game.isSuperGame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.game_drop_list.GameVietnamRecordDropListFragment
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import org.sytavik.wbpalmstar.uex11818.base.utils.TransFragUtil
import app.constants.IntConstants

/**
 * Lottery result screen for the game from GameConfigManager.getLastGameCode. A date picker in the
 * container reloads the result fragment, the drop list switches to another game, and the radio
 * group changes how results are displayed.
 */
class GameVietnamLotteryResultActivity : RedEnvelopeRainActivity() {

    private val binding: ActivityVietnamLotteryRecordBinding by viewBinding(CreateMethod.INFLATE)

    private val dateFormat = "yyyy-MM-dd"
    private val viDateFormat = "dd-MM-yyyy"

    /**
     * Days subtracted by setDefaultRange: 30 × 86,400,000 ms = 2,592,000,000 ms before now.
     */
    private val dayRange: Long = 30
    /**
     * Read once, when the activity instance is built. lastGame therefore stays the initial game
     * after another is chosen in the drop list. onGameSelected passes the new id directly instead.
     */
    private val lastGameCode: String = GameConfigManager.getLastGameCode()
    private val lastGame = GameConfigManager.getGameDataByCode(lastGameCode)
    private val fragmentTag = "mTagGameListFragment"
    /**
     * startTime and endTime hold the default query range as yyyy-MM-dd strings. setupPicker resets
     * them whenever it rebuilds the picker, and they are then passed to updateQuery.
     */
    private var startTime = ""
    private var endTime = ""

    /**
     * clearPicker nulls singleDatePicker and dateRangeView, then setupPicker sets one of them, so
     * at most one is non-null at a time.
     */
    private var singleDatePicker: BaseDialogFragment2? = null
    private var dateRangeView: DateRangeView? = null
    private var resultFragment: GameVietnamLotteryResultFragment? = null

    private var backToHome: Boolean = false

    companion object {}

    /**
     * Drawable names come from the lowercased skin style: "Blue" gives "skin_bar_blue". Safe calls
     * skip whichever picker is absent.
     */
    override fun onSkinChanged(skinStyle: String) {

        super.onSkinChanged(skinStyle)

        binding.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")

        singleDatePicker?.refreshSkin()
        dateRangeView?.updateSkin()
        resultFragment?.applySkin()

        binding.betResultRadioButton1.setBackgroundDrawableRes("skin_select_button_round_15dp_effect_${skinStyle.lowercase()}")
        binding.betResultRadioButton2.setBackgroundDrawableRes("skin_select_button_round_15dp_effect_${skinStyle.lowercase()}")
        binding.betResultRadioButton3.setBackgroundDrawableRes("skin_select_button_round_15dp_effect_${skinStyle.lowercase()}")
    }

    /**
     * Empties the container so only the picker built next is shown. Dropping the references keeps
     * onSkinChanged from restyling detached views.
     */
    private fun clearPicker() {
        binding.container.removeAllViews()
        singleDatePicker = null
        dateRangeView = null
    }

    private fun bindListeners() {
        // The checked button's label text is the display type sent to the fragment. It relies on
        // the texts set by setNumberAndSizeLabels and setNumberAndSumLabels.
        binding.radioGroup.setOnCheckedChangeListener { group, _ ->
            val checked = group.findViewById<RadioButton>(group.checkedRadioButtonId).text.toString()
            resultFragment?.setResultShowType(checked)
            resultFragment?.setLabelsText(checked, false)
        }

        // The listener is registered first, so a selection change made by isChecked = true in the
        // label setters reaches the result fragment.
        updateLabels(lastGame?.gameId)
    }

    /**
     * High-level games get a single-day picker limited to offsets -7..0, with today as the default
     * range. Other games get a range picker limited to -90..0, with the last 30 days as the
     * default. It runs at startup and on every game selection.
     */
    private fun setupPicker(b: ActivityVietnamLotteryRecordBinding, gameId: Long) {
        val isHighLevel = GameConfigManager.isHighLevelGame(gameId.toInt())
        if (isHighLevel) {
            clearPicker()
            // The format is yyyy-MM-dd for ISO-date games or any theme other than "vi". A non-ISO
            // game under theme "vi" gets dd-MM-yyyy.
            val oneDayFormat = if(gameId.isIsoDateGame() || AppGlobals.getCountryTheme() != "vi") dateFormat else viDateFormat
            singleDatePicker = BaseDialogFragment2(this, dateFormat = oneDayFormat).apply {
                setMListener(object : BaseDialogFragment2.DepositBankAdapterListener {
                    // One picked date is used as both start and end, so the query covers a single
                    // day.
                    override fun onDateSelected(date: String) {
                        resultFragment?.reloadWithDates(date, date)
                    }
                })
                setDayRange(0 - 7, 0)
                b.container.addView(this)
            }
            // This only sets the fields. The caller passes them to updateQuery afterwards.
            setDefaultRangeToday()
        } else {
            clearPicker()
            dateRangeView = DateRangeView(this).apply {
                setMListener(object : DateRangeView.DateRangeListener {
                    override fun onDateRangeSelected(startDate: String, endDate: String) {
                        resultFragment?.reloadWithDates(startDate, endDate)
                    }
                })
                setDayLimits(0 - 90, 0)
                b.container.addView(this)
            }
            setDefaultRange()
        }
    }

    private fun setupRecordList(b: ActivityVietnamLotteryRecordBinding) {
        try {
            // Uses the initial game and the range that setupPicker has just set, so setupPicker
            // must run before this.
            resultFragment?.updateQuery(lastGame?.gameId, lastGame?.cateCode, startTime, endTime)
            binding.recordListView.apply {
                setGameName(lastGame?.name)
                setInteractionListener(object : VietnamRecordListView.InteractionListener {
                    override fun onDismiss() { toggleDropList(b) }
                })
            }
            (supportFragmentManager.findFragmentById(IntConstants.gameDropList) as? GameVietnamRecordDropListFragment)?.setListener(object : GameVietnamRecordDropListFragment.RouletteDialogFragment {
                // Only updates the shown name. The query changes in onGameSelected.
                override fun onGameNameSelected(gameName: String) {
                    binding.recordListView.setGameName(gameName)
                }
                override fun onGameSelected(gameId: Int, cateCode: String) {
                    // The picker is rebuilt first so startTime and endTime match the new game's
                    // picker type before updateQuery reads them. The labels are then refreshed for
                    // the new game.
                    setupPicker(b, gameId.toLong())
                    resultFragment?.updateQuery(gameId.toLong(), cateCode, startTime, endTime)
                    updateLabels(gameId.toLong())
                }
                override fun onClose() { toggleDropList(b) }
            })
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * If a TallaNixFragment already has the tag (for example after recreation), it is shown again.
     * Otherwise a new one is added to the container, so there is never a second copy.
     */
    private fun setupTallaNix(b: ActivityVietnamLotteryRecordBinding) {
        try {
            val mTagTallaNix: String = TallaNixFragment::class.java.simpleName
            val tallaNixId: Int = IntConstants.tallaNixContainer
            val fm = supportFragmentManager
            var tallaNixFragment: TallaNixFragment? = fm.findFragmentByTag(mTagTallaNix) as? TallaNixFragment
            if (tallaNixFragment != null) {
                FragmentTransactions.commit(fm, tallaNixFragment, mTagTallaNix,
                    false, null) { show(tallaNixFragment!!) }
            } else {
                tallaNixFragment = TallaNixFragment.newInstance()
                FragmentTransactions.commit(fm, tallaNixFragment, mTagTallaNix,
                    false, null) { add(tallaNixId, tallaNixFragment!!, mTagTallaNix) }
            }
            // The fragment's left click closes the filter drawer.
            tallaNixFragment?.setLeftClickListener { b.filterPanel.closeDrawers() }
            b.resultLayout.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun bindClicks(b: ActivityVietnamLotteryRecordBinding) {
        b.backButton.setOnClickListener { onBackPressed() }

        // Removes the tagged fragment if present, then toggles the result drawer.
        // GameMenuRefreshEvent is posted only when opening.
        b.refreshButton.setOnClickListener {
            ClickTracker.track(it)
            hideKeyboard(this)
            try {
                supportFragmentManager.findFragmentByTag(fragmentTag)?.run {
                    TransFragUtil.removeFragment(fragmentTag, supportFragmentManager)
                }
                if (b.filterPanel.isDrawerOpen(b.resultLayout)) {
                    b.filterPanel.closeDrawers()
                } else {
                    EventBus.getDefault().post(GameMenuRefreshEvent())
                    b.filterPanel.openDrawer(b.resultLayout)
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Backed by backToHome, which starts false.
     */
    override var isBackToHome: Boolean
        get() = backToHome
        set(value) { backToHome = value }

    private fun toggleDropList(b: ActivityVietnamLotteryRecordBinding) {
        val panel = b.dropListPanel
        // isShown is also false when an ancestor is hidden; in that case this goes to the show
        // branch.
        if (panel.isShown) {
            panel.visibility = View.GONE
            b.recordListView.onDropListHidden()
        } else {
            panel.visibility = View.VISIBLE
            // 显示时主动刷新一次数据
            (supportFragmentManager.findFragmentById(IntConstants.gameDropList) as? GameVietnamRecordDropListFragment)?.let { f ->
                f.lifecycleScope.launch(Dispatchers.Main) { f.refreshData() }
            }
            b.recordListView.onDropListShown()
        }
    }

    private fun setDefaultRange() {
        // With today as day D, the start is D minus 30 days. Both ends are formatted as
        // yyyy-MM-dd.
        val startDate = System.currentTimeMillis() - (24 * 3600 * 1000L) * dayRange
        startTime = TimeUtil.formatTime(startDate, dateFormat)
        endTime = TimeUtil.formatTime(System.currentTimeMillis(), dateFormat)
    }

    private fun updateLabels(gameId: Long?) {
        // First resets to the default state: group shown, label 2 hidden, default label text. Then
        // the first matching game family picks the label set. If no family matches, the group is
        // hidden.
        with(binding) {
            radioGroup.show()
            resultFragment?.setShowLabel2(false)
            resultFragment?.setLabelsText("号码", false)
            when {
                gameId.isRacingGame() ||
                gameId.isLuckyGame() ||
                gameId.isKoreaGame() ||
                gameId.isSuperGame() -> setNumberAndSizeLabels()
                // Pair games hide the radio group and show the second label instead.
                gameId.isPairGame() -> { radioGroup.gone(); resultFragment?.setShowLabel2(true) }
                gameId.isQuickThreeGame() ||
                gameId.isQuickThreePlusGame() -> setNumberAndSizeLabels()
                gameId.isSumGame() -> setNumberAndSumLabels()
                gameId.isClassicGame() ||
                gameId.isPickFiveGame() -> setNumberAndSizeLabels()
                else -> radioGroup.gone()
            }
        }
    }

    private fun setNumberAndSizeLabels() {
        with(binding) {
            betResultRadioButton1.apply { text = "号码"; isChecked = true }
            betResultRadioButton2.apply { text = "大小" }
            // The third button is made visible again because setNumberAndSumLabels hides it.
            betResultRadioButton3.apply { text = "单双"; visibility = View.VISIBLE }
        }
    }

    private fun setNumberAndSumLabels() {
        with(binding) {
            betResultRadioButton1.apply { text = "号码"; isChecked = true }
            betResultRadioButton2.apply { text = "总和" }
            // Sum games offer only two display types.
            betResultRadioButton3.visibility = View.GONE
        }
    }

    /**
     * Start and end are both today, matching the single-day picker.
     */
    private fun setDefaultRangeToday() {
        startTime = TimeUtil.formatTime(System.currentTimeMillis(), dateFormat)
        endTime = TimeUtil.formatTime(System.currentTimeMillis(), dateFormat)
    }

    override fun finish() {
        super.finish()
        // After finishing, returns to the main lottery page when isLotteryPage is set.
        if (isLotteryPage)
            navigateToMain(this, NavPage.Main.LotteryGame())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory must be set before super.onCreate. Fragments inflated or restored there are
        // built through it, and GameVietnamLotteryResultFragment is created from
        // NavRoutes.gameResultFragment's no-argument constructor.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String)
                = when (className) {
                GameVietnamLotteryResultFragment::class.java.name -> NavRoutes.gameResultFragment.getConstructor().newInstance() as Fragment
                else -> super.instantiate(classLoader, className)
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Unchecked cast, so the layout must hold a fragment of this type at this id.
        resultFragment = supportFragmentManager.findFragmentById(IntConstants.lotteryResultFragment) as GameVietnamLotteryResultFragment

        bindClicks(binding)

        setupTallaNix(binding)
        // Falls back to game id 0 when no game data is found for the code.
        setupPicker(binding, GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())?.gameId ?: 0)
        // The order matters: setupPicker fills startTime and endTime for setupRecordList, and
        // bindListeners runs last so the labels apply to the fragment as it is by then.
        setupRecordList(binding)
        bindListeners()
    }
}
