/*
 * Shows an agent's commission overview, monthly team statistics and all-time totals, prefixing
 * amounts with a dollar sign and falling back to zero when data is missing. bindAgentOverview
 * fills the commission area and decides whether the transfer button is enabled.
 * bindStatisticsEntity fills the all-time block. The two monthly snapshots are kept in fields, and
 * both refreshStatistics and updateMonthTabs read selectedMonth, so after changing it both should
 * be called to keep the figures and tab styling in step.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.base.SkinAwareActivity
import layout.InviteFriendsOverviewBinding
import app.constants.StringRes
import app.core.AppGlobals
import app.dialog.ConfirmDialog
import app.util.CurrencyFormatter
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.AgentOverviewEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.AgentStatisticsEntity

class InviteFriendsOverviewFragment : SkinAwareActivity<InviteFriendsOverviewBinding>() {

    /**
     * Current-month snapshot, shown by refreshStatistics when selectedMonth is THIS_MONTH; while
     * null, every monthly field shows "0".
     */
    @JvmField
    var monthStatistics: AgentStatisticsEntity? = null

    /**
     * Previous-month snapshot, shown for any selectedMonth other than THIS_MONTH; null likewise
     * shows zeros.
     */
    @JvmField
    var lastMonthStatistics: AgentStatisticsEntity? = null

    /**
     * Starts on THIS_MONTH, so the current month is shown until this is changed and the views are
     * refreshed.
     */
    @JvmField
    var selectedMonth: Month = Month.THIS_MONTH

    /**
     * A null overview or null fields default to "0.0", so the texts and button logic still run on
     * empty data.
     */
    fun bindAgentOverview(overview: AgentOverviewEntity?) {
        val commission = overview?.commission ?: "0.0"
        val minCommission = overview?.minCommissionTransfer ?: "0.0"
        val totalCommission = overview?.totalCommission ?: "0.0"
        binding.apply {
            // A null, empty or whitespace-only level name is shown as "LV.0".
            val levelLv = if (overview?.levelName.isNullOrBlank()) "0" else overview?.levelName
            tvLevel.text = "LV.${levelLv}"
            tvCommission.text = "${MoneyManager.DOLLAR_SIGN} ${CurrencyFormatter.formatString(commission)}"
            tvTotalCommission.text =
                "${MoneyManager.DOLLAR_SIGN} ${CurrencyFormatter.formatString(totalCommission)}"
            tvMinTransfer.text = buildColoredTitle(
                title = getString(StringRes.minCommissionTransferTitle),
                detail = " ${MoneyManager.DOLLAR_SIGN}" + CurrencyFormatter.formatString(minCommission)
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
     * Picks the snapshot by selectedMonth and writes the same six views either way. Counts are
     * shown raw, and amounts are passed through CurrencyFormatter.
     */
    fun refreshStatistics() {
        //如果是本月的统计
        if (selectedMonth == Month.THIS_MONTH) {
            binding.apply {
                tvNewRegister.text = monthStatistics?.newRegister ?: "0"
                tvValidPlayer.text = monthStatistics?.validPlayer ?: "0"
                // The "0" fallback is not formatted, so a missing amount reads as the dollar sign
                // followed by 0.
                tvValidBetAmount.text = "${MoneyManager.DOLLAR_SIGN} ${
                    monthStatistics?.validBetAmount?.let { CurrencyFormatter.formatString(it) }
                        ?: "0"
                }"
                tvCommissionAmount.text = "${MoneyManager.DOLLAR_SIGN} ${
                    monthStatistics?.commission?.let { CurrencyFormatter.formatString(it) } ?: "0"
                }"
                tvTeamFirstRecharge.text = "${MoneyManager.DOLLAR_SIGN} ${
                    monthStatistics?.teamFirstRechMoney?.let { CurrencyFormatter.formatString(it) }
                        ?: "0"
                }"
                tvTeamRecharge.text = "${MoneyManager.DOLLAR_SIGN} ${
                    monthStatistics?.teamRechMoney?.let { CurrencyFormatter.formatString(it) } ?: "0"
                }"
            }
        } else {
            // Mirrors the current-month branch field for field, reading lastMonthStatistics
            // instead.
            binding.apply {
                tvNewRegister.text = lastMonthStatistics?.newRegister ?: "0"
                tvValidPlayer.text = lastMonthStatistics?.validPlayer ?: "0"
                tvValidBetAmount.text = "${MoneyManager.DOLLAR_SIGN} ${
                    lastMonthStatistics?.validBetAmount?.let { CurrencyFormatter.formatString(it) }
                        ?: "0"
                }"
                tvCommissionAmount.text = "${MoneyManager.DOLLAR_SIGN} ${
                    lastMonthStatistics?.commission?.let { CurrencyFormatter.formatString(it) } ?: "0"
                }"
                tvTeamFirstRecharge.text = "${MoneyManager.DOLLAR_SIGN} ${
                    lastMonthStatistics?.teamFirstRechMoney?.let {
                        CurrencyFormatter.formatString(
                            it
                        )
                    }
                        ?: "0"
                }"
                tvTeamRecharge.text = "${MoneyManager.DOLLAR_SIGN} ${
                    lastMonthStatistics?.teamRechMoney?.let { CurrencyFormatter.formatString(it) }
                        ?: "0"
                }"
            }
        }

    }

    /**
     * Highlights the selected tab and restyles the other through applyTextStyle. It also shows one
     * indicator and hides the other with GONE, so exactly one is visible.
     */
    fun updateMonthTabs() {
        // 更新标签样式
        if (selectedMonth == Month.THIS_MONTH) {
            binding.apply {
                highlightTab(tvMonthlyTotal)
                applyTextStyle(tvLastMonthTotal)

                ivMonthlyIndicator.visibility = View.VISIBLE
                ivLastMonthTotalIndicator.visibility = View.GONE
            }
        } else {
            binding.apply {
                highlightTab(tvLastMonthTotal)
                applyTextStyle(tvMonthlyTotal)

                ivMonthlyIndicator.visibility = View.GONE
                ivLastMonthTotalIndicator.visibility = View.VISIBLE
            }
        }

    }

    fun highlightTab(textView: TextView) {
        textView.setTextColor(getCardBackgroundColor())

        // API 28 and later can request a numeric weight of 600 from the existing typeface. Older
        // versions fall back to the BOLD style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.typeface = Typeface.create(textView.typeface, 600, false)
        } else {
            textView.setTypeface(textView.typeface, Typeface.BOLD)
        }

    }


    /**
     * Fills the all-time block, which does not depend on selectedMonth. A null entity or null
     * fields show "0".
     */
    fun bindStatisticsEntity(statisticsEntity: AgentStatisticsEntity?) {
        binding.apply {
            tvAllNewRegister.text = statisticsEntity?.newRegister ?: "0"
            tvAllValidPlayer.text = statisticsEntity?.validPlayer ?: "0"
            tvAllValidBetAmount.text = "${MoneyManager.DOLLAR_SIGN} ${
                statisticsEntity?.validBetAmount?.let { CurrencyFormatter.formatString(it) } ?: "0"
            }"
            tvAllCommission.text = "${MoneyManager.DOLLAR_SIGN} ${
                statisticsEntity?.commission?.let { CurrencyFormatter.formatString(it) } ?: "0"
            }"
            tvAllTeamFirstRecharge.text = "${MoneyManager.DOLLAR_SIGN} ${
                statisticsEntity?.teamFirstRechMoney?.let { CurrencyFormatter.formatString(it) }
                    ?: "0"
            }"
            tvAllTeamRecharge.text = "${MoneyManager.DOLLAR_SIGN} ${
                statisticsEntity?.teamRechMoney?.let { CurrencyFormatter.formatString(it) } ?: "0"
            }"

        }

    }

    /**
     * After the superclass setup, it calls bindClickListeners, observeOverview and
     * observeLoadState in that order.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        observeOverview()
        observeLoadState()
    }

    /**
     * Decides which snapshot refreshStatistics shows and which tab updateMonthTabs highlights.
     */
    enum class Month {
        THIS_MONTH,
        LAST_MONTH,
    }

    /**
     * Does nothing when context is null, so no dialog appears after the fragment has lost its
     * context.
     */
    fun showMessageDialog(message: String) {
        context?.let {
            val dialog = ConfirmDialog(it)
            // The title string is read from the application context, not from the dialog's
            // context.
            dialog.setTitle(AppGlobals.instance.getAppContext().getString(StringRes.messageDialogTitle))
            // Every occurrence of the literal "[3516]" is removed from the message before it is
            // shown.
            dialog.setMessage(message.replace("[3516]", ""))
            dialog.setNegativeText(null)
            dialog.setPositiveListener { dismissDialog(dialog, it) }
            // Outside taps and the back key cannot close the dialog, so it closes through the
            // positive listener, which passes it to dismissDialog.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        }
    }


}
