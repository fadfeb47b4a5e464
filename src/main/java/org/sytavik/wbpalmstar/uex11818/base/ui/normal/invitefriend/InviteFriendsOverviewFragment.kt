package org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend

import android.graphics.Color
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

    override val binding: FragmentInviteFriendsOverviewBinding by viewBinding()
    private val mainViewModel by hostViewModel<MainViewModel>()
    private val viewModel by hostViewModel<AgentViewModel>()

    private var monthStatistics: AgentStatisticsEntity? = null
    private var lastMonthStatistics: AgentStatisticsEntity? = null
    private var selectedMonth: Month = Month.THIS_MONTH

    private val loadingDialog by lazy { SkinColors(requireContext()) }

    override fun onObservers() {
        observeLoadState()
        observeOverview()
    }

    override fun onLoadData() {
        viewModel.loadAll()
    }

    override fun onBindData() {
        bindClickListeners()
    }

    enum class Month {
        THIS_MONTH, LAST_MONTH
    }

    private fun observeOverview() {
        viewModel.overviewFlow().collectWithLifecycle(viewLifecycleOwner) { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    // A success whose data or t is null matches no branch below, so the views keep
                    // what they showed before.
                    val data = result.data as MemberAgentOverviewOutput?
                    if(data?.t !=null) {
                        data.t.let { overview ->
                            bindAgentOverview(overview)
                            bindStatisticsEntity(overview.todayData)
                            // Both months are cached before refreshStatistics so a later tab
                            // switch can redraw without a reload.
                            monthStatistics = overview.monthData
                            lastMonthStatistics = overview.lastMonthData
                            refreshStatistics()
                        }
                    }
                }
                else -> {
                    // Any non-success result clears the bound overview and today's figures instead
                    // of leaving stale numbers.
                    bindAgentOverview(null)
                    bindStatisticsEntity(null)
                    refreshStatistics()
                }
            }
        }
    }

    private fun observeLoadState() {
        viewModel.loadingStateFlow().collectWithLifecycle(viewLifecycleOwner) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }
                is RepoApiResult.Success -> {
                    // The confirm dialog opens on every success emitted by this flow, before the
                    // loading indicator is cleared.
                    showConfirmDialog()
                    mainViewModel.setLoading(false)
                }
                is RepoApiResult.Error -> {
                    // A null error message falls back to an empty string.
                    showErrorMessage(result.error.msg ?: "")
                    mainViewModel.setLoading(false)
                }
                else -> {
                    // Any other state also clears loading, so the indicator cannot stay on.
                    mainViewModel.setLoading(false)
                }
            }
        }
    }

    private fun bindClickListeners() {
        binding.inviteButton.setOnClickListener { onInviteFriendsClick() }
        binding.ruleButton.setOnClickListener { showInviteRulesDialog() }
        binding.thisMonthTab.setOnClickListener { selectThisMonth() }
        binding.lastMonthTab.setOnClickListener { selectLastMonth() }
        binding.firstDetailButton.setOnClickListener { showFirstDetailDialog() }
        binding.secondDetailButton.setOnClickListener { showSecondDetailDialog() }
    }

    private fun onInviteFriendsClick() {
        showMessageDialog(getString(StringRes.dialogTitle), getString(StringRes.inviteFriendsMessage))
    }

    /**
     * The invite is confirmed before the dialog closes.
     */
    private fun onInviteConfirmClick(dialog: ConfirmDialog) {
        viewModel.confirmInvite()
        dialog.dismiss()
    }

    private fun showMessageDialog(titleMessage: String?, message: String) {
        // When the fragment has no context, no dialog is shown.
        context?.run {
            ConfirmDialog(this).apply {
                // A null title falls back to the default dialog title.
                setTitle(titleMessage ?: AppGlobals.getContext().getString(StringRes.dialogTitle))
                setMessage(message )
                setNegativeText(this@InviteFriendsOverviewFragment.context?.getString(StringRes.cancelText))
                setNegativeListener {
                    dismiss()
                }
                setPositiveListener {
                    dismiss()
                    // Only the positive button triggers a refresh; the negative one just closes.
                    viewModel.refresh()
                }
                // Touch-outside and cancel are turned off so the dialog closes only through its
                // buttons.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
            }
        }
    }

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

    private fun showInviteRulesDialog() {
        (NavRoutes.agentInfoRuleDialogFragment.getConstructor().newInstance() as DialogFragment)
            .show(parentFragmentManager, null)
    }

    private fun selectThisMonth() {
        // selectedMonth is set before the refresh so the redraw reads the new tab.
        selectedMonth = Month.THIS_MONTH
        updateMonthTabs()
        refreshStatistics()
    }

    private fun selectLastMonth() {
        selectedMonth = Month.LAST_MONTH
        updateMonthTabs()
        refreshStatistics()
    }

    /**
     * This opens the same guide dialog as the second detail button.
     */
    private fun showFirstDetailDialog() {
        (NavRoutes.agentOverviewGuideDialogFragment.getConstructor().newInstance() as DialogFragment)
            .show(parentFragmentManager, null)
    }

    private fun showSecondDetailDialog() {
        (NavRoutes.agentOverviewGuideDialogFragment.getConstructor().newInstance() as DialogFragment)
            .show(parentFragmentManager, null)
    }

    /**
     * Applies the secondary text colour of the current skin and a regular weight.
     */
    fun applyNormalTextStyle(view: TextView) {
        if (AppGlobals.getSkinStyle() == "ph") {
            if (AppGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT) {
                // 0x99 is 153 of 255 alpha, about 60% white.
                view.setTextColor(Color.parseColor("#99FFFFFF"))
            } else {
                // 0x80 is 128 of 255 alpha, about 50% black.
                view.setTextColor(Color.parseColor("#80000000"))
            }
        } else {
            view.setTextColor(Color.parseColor("#CC6D7693"))
        }
        // Typeface.create with a numeric weight exists only from API 28; 400 is the regular
        // weight.
        if (Build.VERSION.SDK_INT >= 28) {
            view.typeface = Typeface.create(view.typeface, 400, false)
        } else {
            view.setTypeface(view.typeface, Typeface.NORMAL)
        }
    }

}
