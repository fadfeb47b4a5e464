/*
 * Shows an agent's invite-friends overview: level, commission balances with the transfer button's
 * enabled state, today's totals, and a statistics panel that switches between this month and last
 * month through two tabs. On view creation it wires the click handlers, starts collecting two
 * AgentViewModel flows and then asks that view model to load everything. Overview results fill the
 * views and cache both monthly entities. Load-state results toggle the shared MainViewModel
 * loading flag and open dialogs. Tab taps only repaint from the cached entities and selectedMonth.
 * switchSkin reloads background images and recolours text for the current theme, then reapplies
 * the tab styling.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import androidx.core.graphics.toColorInt
import androidx.lifecycle.ViewModelProvider
import app.chat.DensityUtils
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import app.util.CurrencyFormatter
import app.viewmodel.AppViewModelFactory
import delegate.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.AgentOverviewEntity
import android.graphics.Typeface
import android.os.Build
import android.widget.TextView
import app.base.SkinAwareActivity
import app.constants.StringRes
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.collectWithLifecycle
import app.dialog.ConfirmDialog
import app.invite.SkinColors
import androidx.fragment.app.DialogFragment
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentInviteFriendsOverviewBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.AgentViewModel
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.AgentStatisticsEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentOverviewOutput
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel

/**
 * 邀请好友总览页
 */
class InviteFriendsOverviewFragment : SkinAwareActivity<FragmentInviteFriendsOverviewBinding>() {

    /**
     * The delegate builds the binding through ViewBindingHelper in INFLATE mode on first access,
     * so every later use of `binding` works on the same view tree.
     */
    override val binding: FragmentInviteFriendsOverviewBinding by ViewBindingProperty {
        ViewBindingHelper.createBinding(this, FragmentInviteFriendsOverviewBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /** The host activity's view models, shared with the other tabs. */
    private val mainViewModel by lazy { ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[MainViewModel::class.java] }
    /**
     * Looked up lazily, so the ViewModelProvider call runs on first use, when requireActivity()
     * can succeed, and not while the object is being constructed.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[AgentViewModel::class.java] }

    /**
     * Order matters here. Click handlers are bound first, then both collectors are started, and
     * only then is loadAll requested, so the collectors are in place when the load's emissions
     * arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onBindData()
        onObservers()
        onLoadData()
    }

    /**
     * Cached from the last successful overview and null until one arrives; refreshStatistics shows
     * "0" placeholders for a null entity.
     */
    private var monthStatistics: AgentStatisticsEntity? = null
    private var lastMonthStatistics: AgentStatisticsEntity? = null
    /**
     * Starts on THIS_MONTH. Tab styling is drawn only by updateMonthTabs, which runs on tab taps
     * and at the end of switchSkin.
     */
    private var selectedMonth: Month = Month.THIS_MONTH

    /**
     * Despite its name, this is a SkinColors built from the context. switchSkin reads its primary
     * and bottom-bar colours. Being lazy, it needs a context at first use.
     */
    private val loadingDialog by lazy { SkinColors(requireContext()) }

    private fun onObservers() {
        observeLoadState()
        observeOverview()
    }

    private fun onLoadData() {
        viewModel.loadAll()
    }

    private fun onBindData() {
        bindClickListeners()
    }

    /**
     * Selects which cached entity, monthStatistics or lastMonthStatistics, refreshStatistics
     * draws.
     */
    enum class Month {
        THIS_MONTH, LAST_MONTH
    }

    /**
     * A Success whose data or `t` is null changes nothing: the views and caches keep their current
     * values. Any non-Success result resets the overview and today's views to placeholders but
     * leaves both caches alone, so the month panel still shows the previously cached figures, or
     * zeros if none were ever cached.
     */
    private fun observeOverview() {
        viewModel.overviewFlow().collectWithLifecycle(viewLifecycleOwner) { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    // A nullable cast: null passes through, but a non-null value of another type
                    // throws ClassCastException.
                    val data = result.data as MemberAgentOverviewOutput?
                    if(data?.t !=null) {
                        data.t.let { overview ->
                            bindAgentOverview(overview)
                            // Today's figures go to the tvAll* views. The monthly figures are only
                            // cached here and drawn by refreshStatistics.
                            bindStatisticsEntity(overview.todayData)
                            // Both months are cached before refreshStatistics runs, so switching
                            // tabs later needs no reload.
                            monthStatistics = overview.monthData
                            lastMonthStatistics = overview.lastMonthData
                            refreshStatistics()
                        }
                    }
                }
                else -> {
                    bindAgentOverview(null)
                    bindStatisticsEntity(null)
                    refreshStatistics()
                }
            }
        }
    }

    /**
     * Every state except Loading clears the shared loading flag. Success also opens the
     * confirmation dialog, and Error opens an error dialog; a null error message is shown as an
     * empty string.
     */
    private fun observeLoadState() {
        viewModel.loadingStateFlow().collectWithLifecycle(viewLifecycleOwner) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }
                is RepoApiResult.Success -> {
                    showConfirmDialog()
                    mainViewModel.setLoading(false)
                }
                is RepoApiResult.Error -> {
                    showErrorMessage(result.error.msg ?: "")
                    mainViewModel.setLoading(false)
                }
                else -> {
                    mainViewModel.setLoading(false)
                }
            }
        }
    }

    /**
     * All six handlers only open dialogs or switch the cached month; none of them loads data
     * directly.
     */
    private fun bindClickListeners() {
        binding.inviteButton.setOnClickListener { onInviteFriendsClick() }
        binding.ruleButton.setOnClickListener { showInviteRulesDialog() }
        binding.thisMonthTab.setOnClickListener { selectThisMonth() }
        binding.lastMonthTab.setOnClickListener { selectLastMonth() }
        binding.firstDetailButton.setOnClickListener { showFirstDetailDialog() }
        binding.secondDetailButton.setOnClickListener { showSecondDetailDialog() }
    }

    /**
     * Opens the generic message dialog. Its positive button dismisses it and calls
     * viewModel.refresh().
     */
    private fun onInviteFriendsClick() {
        showMessageDialog(getString(StringRes.dialogTitle), getString(StringRes.inviteFriendsMessage))
    }

    /**
     * confirmInvite is requested before the dialog is dismissed. It is reached only from the
     * positive button of showConfirmDialog.
     */
    private fun onInviteConfirmClick(dialog: ConfirmDialog) {
        viewModel.confirmInvite()
        dialog.dismiss()
    }

    /**
     * Does nothing when the screen has no context. A null title falls back to the dialogTitle
     * string. Back and outside touches are disabled, so the dialog closes only through one of its
     * two buttons.
     */
    private fun showMessageDialog(titleMessage: String?, message: String) {
        context?.run {
            ConfirmDialog(this).apply {
                setTitle(titleMessage ?: AppGlobals.getContext().getString(StringRes.dialogTitle))
                setMessage(message )
                setNegativeText(this@InviteFriendsOverviewFragment.context?.getString(StringRes.cancelText))
                setNegativeListener {
                    dismiss()
                }
                setPositiveListener {
                    dismiss()
                    viewModel.refresh()
                }
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
            }
        }
    }

    /**
     * Runs on every Success from the load-state flow. It passes null as the negative text and sets
     * only a positive listener, which forwards this dialog to onInviteConfirmClick.
     */
    private fun showConfirmDialog() {
        context?.run {
            ConfirmDialog(this).apply {
                setTitle(AppGlobals.getContext().getString(StringRes.dialogTitle))
                setMessage(this@InviteFriendsOverviewFragment.context?.getString(StringRes.confirmMessage) )
                setNegativeText(null)
                setPositiveListener {
                    onInviteConfirmClick(this)
                }
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
            }
        }
    }

    /**
     * The dialog class comes from NavRoutes and is instantiated through its no-argument
     * constructor. The cast throws if that class is not a DialogFragment. It is shown on
     * parentFragmentManager without a tag.
     */
    private fun showInviteRulesDialog() {
        (NavRoutes.agentInfoRuleDialogFragment.getConstructor().newInstance() as DialogFragment)
            .show(parentFragmentManager, null)
    }

    /**
     * Only the field and the view state change. refreshStatistics redraws from the cached entity,
     * with no network call.
     */
    private fun selectThisMonth() {
        selectedMonth = Month.THIS_MONTH
        updateMonthTabs()
        refreshStatistics()
    }

    /**
     * Mirrors selectThisMonth. Keep the order (field first, then tabs, then figures), because both
     * later calls read selectedMonth.
     */
    private fun selectLastMonth() {
        selectedMonth = Month.LAST_MONTH
        updateMonthTabs()
        refreshStatistics()
    }

    /**
     * Opens agentOverviewGuideDialogFragment, which is built the same way as the rules dialog.
     */
    private fun showFirstDetailDialog() {
        (NavRoutes.agentOverviewGuideDialogFragment.getConstructor().newInstance() as DialogFragment)
            .show(parentFragmentManager, null)
    }

    /**
     * Opens the same agentOverviewGuideDialogFragment class as showFirstDetailDialog.
     */
    private fun showSecondDetailDialog() {
        (NavRoutes.agentOverviewGuideDialogFragment.getConstructor().newInstance() as DialogFragment)
            .show(parentFragmentManager, null)
    }

    /**
     * Applies the secondary text colour of the current skin and a regular weight.
     */
    fun applyNormalTextStyle(view: TextView) {
        // This branch checks AppGlobals.getSkinStyle(), while the other colour choices in this
        // class check AppGlobals.countryTheme. Under "ph" the colour also depends on NIGHT or day
        // appearance; any other value gets a single colour.
        if (AppGlobals.getSkinStyle() == "ph") {
            if (AppGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT) {
                view.setTextColor(Color.parseColor("#99FFFFFF"))
            } else {
                view.setTextColor(Color.parseColor("#80000000"))
            }
        } else {
            view.setTextColor(Color.parseColor("#CC6D7693"))
        }
        // Typeface.create with a numeric weight exists only from API 28. Older devices fall back
        // to the NORMAL style, derived from the view's current typeface.
        if (Build.VERSION.SDK_INT >= 28) {
            view.typeface = Typeface.create(view.typeface, 400, false)
        } else {
            view.typeface = Typeface.create(view.typeface, Typeface.NORMAL)
        }
    }

    fun bindAgentOverview(overview: AgentOverviewEntity?) {
        val commission = overview?.commission ?: "0.0"
        val minCommission = overview?.minCommissionTransfer ?: "0.0"
        val totalCommission = overview?.totalCommission ?: "0.0"
        binding.apply {
            // Both a null and a blank level name show as "LV.0".
            val levelLv = if (overview?.levelName.isNullOrBlank()) "0" else overview?.levelName
            tvLevel.text = "LV.${levelLv}"
            // The balance amounts read as the sign, a space, then the formatted number.
            tvCommission.text = "${MoneyManager.DOLLAR_SIGN} ${CurrencyFormatter.formatNumericString(commission)}"
            tvTotalCommission.text =
                "${MoneyManager.DOLLAR_SIGN} ${CurrencyFormatter.formatNumericString(totalCommission)}"
            // The value begins with a space that separates it from the label. Unlike the other
            // amounts, there is no space between the sign and the number.
            tvMinTransfer.text = buildColoredTitle(
                label = getString(StringRes.minCommissionTransferTitle),
                value = " ${MoneyManager.DOLLAR_SIGN}" + CurrencyFormatter.formatNumericString(minCommission)
            )
            when {
                commission.toDouble() <= 0.0 -> {
                    binding.btnTransfer.isEnabled = false
                }

                minCommission.toDouble() == 0.0 -> {
                    binding.btnTransfer.isEnabled = true
                }

                commission.toDouble() < minCommission.toDouble() -> {
                    binding.btnTransfer.isEnabled = false
                }

                else -> {
                    binding.btnTransfer.isEnabled = true
                }
            }
        }
    }

    /**
     * The two branches differ only in the source entity, so any edit must be made in both. Counts
     * are shown raw. Money amounts get DOLLAR_SIGN, a space and formatNumericString. A null entity
     * or field shows "0", and for amounts that "0" is not passed through the formatter.
     */
    fun refreshStatistics() {
        //如果是本月的统计
        if (selectedMonth == Month.THIS_MONTH) {
            binding.apply {
                tvNewRegister.text = monthStatistics?.newRegister ?: "0"
                tvValidPlayer.text = monthStatistics?.validPlayer ?: "0"
                tvValidBetAmount.text = "${MoneyManager.DOLLAR_SIGN} ${
                    monthStatistics?.validBetAmount?.let { CurrencyFormatter.formatNumericString(it) }
                        ?: "0"
                }"
                tvCommissionAmount.text = "${MoneyManager.DOLLAR_SIGN} ${
                    monthStatistics?.commission?.let { CurrencyFormatter.formatNumericString(it) } ?: "0"
                }"
                tvTeamFirstRecharge.text = "${MoneyManager.DOLLAR_SIGN} ${
                    monthStatistics?.teamFirstRechMoney?.let { CurrencyFormatter.formatNumericString(it) }
                        ?: "0"
                }"
                tvTeamRecharge.text = "${MoneyManager.DOLLAR_SIGN} ${
                    monthStatistics?.teamRechMoney?.let { CurrencyFormatter.formatNumericString(it) } ?: "0"
                }"
            }
        } else {
            binding.apply {
                tvNewRegister.text = lastMonthStatistics?.newRegister ?: "0"
                tvValidPlayer.text = lastMonthStatistics?.validPlayer ?: "0"
                tvValidBetAmount.text = "${MoneyManager.DOLLAR_SIGN} ${
                    lastMonthStatistics?.validBetAmount?.let { CurrencyFormatter.formatNumericString(it) }
                        ?: "0"
                }"
                tvCommissionAmount.text = "${MoneyManager.DOLLAR_SIGN} ${
                    lastMonthStatistics?.commission?.let { CurrencyFormatter.formatNumericString(it) } ?: "0"
                }"
                tvTeamFirstRecharge.text = "${MoneyManager.DOLLAR_SIGN} ${
                    lastMonthStatistics?.teamFirstRechMoney?.let {
                        CurrencyFormatter.formatNumericString(
                            it
                        )
                    }
                        ?: "0"
                }"
                tvTeamRecharge.text = "${MoneyManager.DOLLAR_SIGN} ${
                    lastMonthStatistics?.teamRechMoney?.let { CurrencyFormatter.formatNumericString(it) }
                        ?: "0"
                }"
            }
        }

    }

    /**
     * The selected tab is highlighted and the other gets the normal style. Its indicator is
     * VISIBLE and the other's is GONE, so the hidden indicator takes no layout space.
     */
    fun updateMonthTabs() {
        // 更新标签样式
        if (selectedMonth == Month.THIS_MONTH) {
            binding.apply {
                highlightTab(tvMonthlyTotal)
                applyNormalTextStyle(tvLastMonthTotal)

                ivMonthlyIndicator.visibility = View.VISIBLE
                ivLastMonthTotalIndicator.visibility = View.GONE
            }
        } else {
            binding.apply {
                highlightTab(tvLastMonthTotal)
                applyNormalTextStyle(tvMonthlyTotal)

                ivMonthlyIndicator.visibility = View.GONE
                ivLastMonthTotalIndicator.visibility = View.VISIBLE
            }
        }

    }

    /**
     * The colour comes from getCardBackgroundColor, so the highlight follows the skin and
     * appearance. It is therefore redrawn at the end of switchSkin.
     */
    fun highlightTab(textView: TextView) {
        textView.setTextColor(getCardBackgroundColor())

        // VERSION_CODES.P is API 28, the same threshold used in applyNormalTextStyle. Weight 600
        // is used there, and plain BOLD on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.typeface = Typeface.create(textView.typeface, 600, false)
        } else {
            textView.setTypeface(textView.typeface, Typeface.BOLD)
        }

    }


    /**
     * Fills today's tvAll* row with the same rules as refreshStatistics: raw counts,
     * DOLLAR_SIGN-prefixed formatted amounts, and "0" for anything null.
     */
    fun bindStatisticsEntity(statisticsEntity: AgentStatisticsEntity?) {
        binding.apply {
            tvAllNewRegister.text = statisticsEntity?.newRegister ?: "0"
            tvAllValidPlayer.text = statisticsEntity?.validPlayer ?: "0"
            tvAllValidBetAmount.text = "${MoneyManager.DOLLAR_SIGN} ${
                statisticsEntity?.validBetAmount?.let { CurrencyFormatter.formatNumericString(it) } ?: "0"
            }"
            tvAllCommission.text = "${MoneyManager.DOLLAR_SIGN} ${
                statisticsEntity?.commission?.let { CurrencyFormatter.formatNumericString(it) } ?: "0"
            }"
            tvAllTeamFirstRecharge.text = "${MoneyManager.DOLLAR_SIGN} ${
                statisticsEntity?.teamFirstRechMoney?.let { CurrencyFormatter.formatNumericString(it) }
                    ?: "0"
            }"
            tvAllTeamRecharge.text = "${MoneyManager.DOLLAR_SIGN} ${
                statisticsEntity?.teamRechMoney?.let { CurrencyFormatter.formatNumericString(it) } ?: "0"
            }"

        }

    }

    /**
     * Every occurrence of the literal token "[3516]" is removed from the message before display.
     * There is only one listener, which dismisses the dialog. Back and outside touches are
     * disabled.
     */
    private fun showErrorMessage(message: String) {
        context?.let {
            val dialog = ConfirmDialog(it)
            dialog.setTitle(AppGlobals.instance.getAppContext().getString(StringRes.messageDialogTitle))
            dialog.setMessage(message.replace("[3516]", ""))
            dialog.setNegativeText(null)
            dialog.setPositiveListener { dialog.dismiss() }
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * The super call runs first, then each image is reloaded. Under the "ph" theme the name goes
     * through addAppearanceSuffix and/or addSkinColorSuffixWithNoFilter. Otherwise either the
     * lowercased skin style is appended (skin "Blue" gives "ic_committee_card_bg_blue") or, for
     * the today and data cards, one unsuffixed name is used. The method ends with updateMonthTabs,
     * so the tab highlight picks up the new card colour.
     */
    override fun switchSkin(skinStyle: String) {
        super.switchSkin(skinStyle)
        binding.run {
            if (AppGlobals.countryTheme == "ph") {
                ImageLoader.load(
                    ivCardBg,
                    OnlineResourceManager.staticInviteFriends(
                        addSkinColorSuffixWithNoFilter(
                            addAppearanceSuffix("ic_committee_card_bg")
                        )
                    )
                )
            } else {
                ImageLoader.load(
                    ivCardBg,
                    OnlineResourceManager.staticInviteFriends("ic_committee_card_bg_${SystemSettingsManager.getSkinStyle().lowercase()}")
                )
            }
            // Under "ph", this card and the data card choose a night or day image by appearance.
            // Only the night image gets the skin-colour suffix.
            if (AppGlobals.countryTheme == "ph") {
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    ImageLoader.load(
                        ivTodayCardBg,
                        OnlineResourceManager.staticInviteFriends(addSkinColorSuffixWithNoFilter("ic_today_card_bg_night"))
                    )
                } else {
                    ImageLoader.load(
                        ivTodayCardBg,
                        OnlineResourceManager.staticInviteFriends("ic_today_card_bg_day")
                    )
                }
            } else {
                ImageLoader.load(ivTodayCardBg, OnlineResourceManager.staticInviteFriends("ic_today_card_bg"))
            }
            if (AppGlobals.countryTheme == "ph") {
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    ImageLoader.load(
                        ivDataCard,
                        OnlineResourceManager.staticInviteFriends(addSkinColorSuffixWithNoFilter("ic_data_card_bg_night"))
                    )
                } else {
                    ImageLoader.load(
                        ivDataCard,
                        OnlineResourceManager.staticInviteFriends("ic_data_card_bg_day")
                    )
                }
            } else {
                ImageLoader.load(ivDataCard, OnlineResourceManager.staticInviteFriends("ic_data_card_bg"))
            }
            if (AppGlobals.countryTheme == "ph") {
                ImageLoader.load(
                    ivTransferBtn,
                    OnlineResourceManager.staticInviteFriends(addSkinColorSuffixWithNoFilter("ic_transfer_btn"))
                )
            } else {
                ImageLoader.load(
                    ivTransferBtn,
                    OnlineResourceManager.staticInviteFriends("ic_transfer_btn_${SystemSettingsManager.getSkinStyle().lowercase()}")
                )
            }
            if (AppGlobals.countryTheme == "ph") {
                ImageLoader.load(
                    ivTips1,
                    OnlineResourceManager.staticInviteFriends(addSkinColorSuffixWithNoFilter("ic_tips"))
                )
            } else {
                ImageLoader.load(
                    ivTips1,
                    OnlineResourceManager.staticInviteFriends("ic_tips_${SystemSettingsManager.getSkinStyle().lowercase()}")
                )
            }
            if (AppGlobals.countryTheme == "ph") {
                ImageLoader.load(
                    ivTips2,
                    OnlineResourceManager.staticInviteFriends(addSkinColorSuffixWithNoFilter("ic_tips"))
                )
            } else {
                ImageLoader.load(
                    ivTips2,
                    OnlineResourceManager.staticInviteFriends("ic_tips_${SystemSettingsManager.getSkinStyle().lowercase()}")
                )
            }
            if (AppGlobals.countryTheme == "ph") {
                ImageLoader.load(
                    ivTips3,
                    OnlineResourceManager.staticInviteFriends(addSkinColorSuffixWithNoFilter("ic_tips"))
                )
            } else {
                ImageLoader.load(
                    ivTips3,
                    OnlineResourceManager.staticInviteFriends("ic_tips_${SystemSettingsManager.getSkinStyle().lowercase()}")
                )
            }
            // Titles and labels take the primary text colour of loadingDialog.
            tvTitle.setTextColor(loadingDialog.getPrimaryTextColor())
            tvTodayCardTitle.setTextColor(loadingDialog.getPrimaryTextColor())
            tvYesterdayEffective.setTextColor(loadingDialog.getPrimaryTextColor())
            tvUnitMembers1.setTextColor(loadingDialog.getPrimaryTextColor())
            tvTodayReferrals.setTextColor(loadingDialog.getPrimaryTextColor())
            tvYesterdayFirstDeposit.setTextColor(loadingDialog.getPrimaryTextColor())
            tvUnitMembers2.setTextColor(loadingDialog.getPrimaryTextColor())
            tvDataCardTitle.setTextColor(loadingDialog.getPrimaryTextColor())
            tvTeamSize.setTextColor(loadingDialog.getPrimaryTextColor())
            tvEffectiveMembers.setTextColor(loadingDialog.getPrimaryTextColor())
            tvNewReferrals.setTextColor(loadingDialog.getPrimaryTextColor())
            tvFirstDeposits.setTextColor(loadingDialog.getPrimaryTextColor())
            tvTeamSizeLabel.setTextColor(loadingDialog.getPrimaryTextColor())
            tvCommissionLabel.setTextColor(loadingDialog.getPrimaryTextColor())
            tvEffectiveMembersLabel.setTextColor(loadingDialog.getPrimaryTextColor())
            tvInviteLabel.setTextColor(loadingDialog.getPrimaryTextColor())
            tvFirstDepositsLabel.setTextColor(loadingDialog.getPrimaryTextColor())


            // Values and withdrawal labels take the bottom-bar colour of loadingDialog. The first
            // two views are set twice with the same colour.
            tvWithdrawalAvailableLabel.setTextColor(loadingDialog.getBottomBarColor())
            tvWithdrawalUnreachedLabel.setTextColor(loadingDialog.getBottomBarColor())
            tvWithdrawalAvailableLabel.setTextColor(loadingDialog.getBottomBarColor())
            tvWithdrawalUnreachedLabel.setTextColor(loadingDialog.getBottomBarColor())
            tvYesterdayEffectiveValue.setTextColor(loadingDialog.getBottomBarColor())
            tvUnitMembers1Value.setTextColor(loadingDialog.getBottomBarColor())
            tvTodayReferralsValue.setTextColor(loadingDialog.getBottomBarColor())
            tvYesterdayFirstDepositValue.setTextColor(loadingDialog.getBottomBarColor())
            tvUnitMembers2Value.setTextColor(loadingDialog.getBottomBarColor())
            tvTeamSizeValue.setTextColor(loadingDialog.getBottomBarColor())
            tvEffectiveMembersValue.setTextColor(loadingDialog.getBottomBarColor())
            tvNewReferralsValue.setTextColor(loadingDialog.getBottomBarColor())
            tvFirstDepositsValue.setTextColor(loadingDialog.getBottomBarColor())
            tvUnitMembersLabel.setTextColor(loadingDialog.getBottomBarColor())
            tvUnitMembersValue.setTextColor(loadingDialog.getBottomBarColor())
            tvWithdrawalAwardedLabel.setTextColor(loadingDialog.getBottomBarColor())


            // The size is given in pixels, computed as 10 × density, so the user's font scale does
            // not apply. For example, density 2.0 gives 20px.
            tvPromotionAwardLabel.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                10 * DensityUtils.density
            )
            // 大于0但不足1像素的值按1像素计
            val paddingTop = 7 * DensityUtils.density
            // With density 3.0, paddingTop is 21f and becomes 21px. Only a density below 1/7 would
            // reach the 1-pixel floor.
            ViewLayoutUtils.setPadding(
                tvPromotionAwardLabel,
                top = (if (paddingTop > 0f && paddingTop < 1f) 1f else paddingTop).roundToInt()
            )

            // Same three-way colour choice as applyNormalTextStyle, but it checks countryTheme
            // instead of the skin style.
            if (AppGlobals.countryTheme == "ph") {
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    tvPromotionAwardDesc.setTextColor(Color.parseColor("#99FFFFFF"))
                } else {
                    tvPromotionAwardDesc.setTextColor(Color.parseColor("#80000000"))
                }
            }else{
                tvPromotionAwardDesc.setTextColor(Color.parseColor("#CC6D7693"))
            }

            // A new rounded rectangle is built on each skin switch. Its radius is 20 × density
            // pixels and its fill is the current card colour. The same recipe is used for
            // clUnreached.
            clAvailable.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 20 * DensityUtils.density
                setColor(getCardBackgroundColor())
            }

            clUnreached.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 20 * DensityUtils.density
                setColor(getCardBackgroundColor())
            }

            // 更新标签文字颜色
            updateMonthTabs()
        }
    }

    /**
     * Label and value are appended in that order. Each has a colour span over its full length, and
     * the value also gets a BOLD span. EXCLUSIVE_EXCLUSIVE keeps text added later at either edge
     * out of those spans.
     */
    fun buildColoredTitle(label: String, value: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        // 定义颜色
        val labelColor = if (AppGlobals.countryTheme == "ph") {
            if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                Color.parseColor("#99FFFFFF")
            } else {
                Color.parseColor("#80000000")
            }
        } else {
            "#B22E333F".toColorInt()

        }
        // The value colour uses the same theme and appearance branching as the label colour, with
        // its own colours.
        val valueColor = if (AppGlobals.countryTheme == "ph") {
            if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                Color.WHITE
            } else {
                Color.parseColor("#CC000000")
            }
        } else {
            "#2E333F".toColorInt()
        }

        // 第一部分：label（非粗体）
        val labelSpannable = SpannableString(label)
        // The span covers indices 0 to label.length, so it colours exactly the label's characters
        // before they are appended to the builder.
        labelSpannable.setSpan(
            ForegroundColorSpan(labelColor),
            0,
            label.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(labelSpannable)

        // 第二部分：value（粗体）
        val valueSpannable = SpannableString(value)
        // Because the value is spanned as its own string, its offsets start at 0 and do not depend
        // on the label's length.
        valueSpannable.setSpan(
            ForegroundColorSpan(valueColor),
            0,
            value.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // ✅ 设置value部分为粗体
        valueSpannable.setSpan(
            StyleSpan(android.graphics.Typeface.BOLD),
            0,
            value.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The value follows the label directly, so its leading space comes from the caller.
        builder.append(valueSpannable)

        // Returns the builder itself, which TextView.setText accepts as a CharSequence with its
        // spans.
        return builder
    }

    //皮肤卡片背景色
    fun getCardBackgroundColor(): Int {
        // ✅ 从SystemSettings获取当前的SkinStyle
        val skinStyle = SystemSettingsManager.getSkinStyle()

        // 根据appearanceStyle和skinStyle返回对应的颜色值
        return if (AppGlobals.countryTheme =="ph") {
            // The skin style is lowercased before matching, so "Pink" and "PINK" both hit "pink".
            // The night and day palettes share one key set. Any other style, including "orange",
            // "red" or "dark", falls back to the blue default.
            if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                // ✅ 夜间模式：根据不同的skinStyle返回不同颜色
                when (skinStyle.lowercase()) {
                    "purple" -> Color.parseColor("#B880FF")  // 紫色皮肤
                    "pink" -> Color.parseColor("#ED2591")    // 粉色皮肤
                    "green" -> Color.parseColor("#08BF7D")   // 绿色皮肤
                    "bluepurple" -> Color.parseColor("#6F75FF")     // 蓝紫色皮肤
                    "blue" -> Color.parseColor("#569CFF")   // 蓝色皮肤
                    else -> Color.parseColor("#569CFF")   // 默认蓝色
                }
            } else {
                // ✅ 日间模式：根据不同的skinStyle返回不同颜色
                when (skinStyle.lowercase()) {
                    "purple" -> Color.parseColor("#8D51F6")  // 紫色皮肤
                    "pink" -> Color.parseColor("#ED2591")    // 粉色皮肤
                    "green" -> Color.parseColor("#25B883")   // 绿色皮肤
                    "bluepurple" -> Color.parseColor("#5A61FF")     // 蓝紫色皮肤
                    "blue" -> Color.parseColor("#1778FF")     // 蓝色皮肤
                    else -> Color.parseColor("#1778FF")  // 默认蓝色
                }
            }
        } else{
            // For themes other than "ph", a separate key set applies. "pink" and "bluepurple" are
            // not listed here, so they fall back to the blue default.
            when (skinStyle.lowercase()) {
                "purple" -> "#5054E9".toColorInt()
                "orange" -> "#FFA643".toColorInt()
                "green" -> "#46B368".toColorInt()
                "blue" -> "#3C82E5".toColorInt()
                "red" -> "#EB5752".toColorInt()
                "dark" -> "#CAA97A".toColorInt()
                else -> "#3C82E5".toColorInt()  // 默认蓝色
            }
        }
    }
}
