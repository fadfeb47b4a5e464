/*
 * Shows an agent's statistics in two panels: a today panel, and a month panel that switches
 * between this month and last month. setData stores the overview entity and refills both panels.
 * Each fill method reads its period from that stored entity by default and turns each statistic
 * into a title/value pair through the build*Item helpers. The tab listeners are bound on attach;
 * they flip lastMonthSelected and refill the month panel, so later setData calls keep showing the
 * period the user picked.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import agent.AgentOverviewGuideDialog
import app.constants.StringRes
import databinding.AgentOverviewAnalyzeBinding
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.AgentOverviewEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.AgentStatisticsEntity
import util.formatNumericString

class AgentOverviewAnalyzeView @JvmOverloads constructor(
    context: Context,
    attribute: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attribute, defStyle) {

    /**
     * Log tag used only by setData.
     */
    private val TAG = AgentOverviewAnalyzeView::class.java.simpleName

    /**
     * Inflating with attachToParent true makes the layout's views children of this RelativeLayout
     * as soon as the view is constructed.
     */
    private val binding: AgentOverviewAnalyzeBinding = AgentOverviewAnalyzeBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Latest entity passed to setData; while it is null, every fill method shows zeros.
     */
    private var overviewEntity: AgentOverviewEntity? = null

    /**
     * Month tab choice, false by default, so the first setData shows this month's figures.
     */
    private var lastMonthSelected = false

    /**
     * Label/text pair for one statistic; both fields start empty and are set by the builders.
     */
    class AnalyzeItem {
        var title: String = ""
        var value: String = ""
    }

    fun buildNewRegisterItem(statisticsEntity: AgentStatisticsEntity?): AnalyzeItem {
        return AnalyzeItem().apply {
            title = context.getString(StringRes.NEW_REGISTER_TITLE)
            // A null entity or a null newRegister falls back to "0"; the count is shown as given,
            // without numeric formatting.
            value = statisticsEntity?.newRegister ?: "0"
        }
    }

    fun buildValidPlayerItem(statisticsEntity: AgentStatisticsEntity?): AnalyzeItem {
        return AnalyzeItem().apply {
            title = context.getString(StringRes.VALID_PLAYER_TITLE)
            value = statisticsEntity?.validPlayer ?: "0"
        }
    }

    fun buildValidBetItem(statisticsEntity: AgentStatisticsEntity?): AnalyzeItem {
        return AnalyzeItem().apply {
            title = context.getString(StringRes.VALID_BET_TITLE)
            // A null entity or amount gives the dollar sign, a space and "0"; the fallback skips
            // formatNumericString.
            value =
                "${MoneyManager.DOLLAR_SIGN} ${statisticsEntity?.validBetAmount?.formatNumericString() ?: "0"}"
        }
    }

    fun buildCommissionItem(statisticsEntity: AgentStatisticsEntity?): AnalyzeItem {
        return AnalyzeItem().apply {
            title = context.getString(StringRes.COMMISSION_TITLE)
            value =
                "${MoneyManager.DOLLAR_SIGN} ${statisticsEntity?.commission?.formatNumericString() ?: "0"}"
        }
    }

    /**
     * The default argument is evaluated on every call, so a call with no argument reads whatever
     * overviewEntity holds at that moment. Each builder runs twice per row, once for the title and
     * once for the value.
     */
    private fun setTodayData(statisticsEntity: AgentStatisticsEntity? = overviewEntity?.todayData) {
        binding.tvTodayNewRegisterTitle.setText(buildNewRegisterItem(statisticsEntity).title)
        binding.tvTodayNewRegisterValue.setText(buildNewRegisterItem(statisticsEntity).value)
        binding.tvTodayValidPlayerTitle.setText(buildValidPlayerItem(statisticsEntity).title)
        binding.tvTodayValidPlayerValue.setText(buildValidPlayerItem(statisticsEntity).value)
        binding.tvTodayValidBetTitle.setText(buildValidBetItem(statisticsEntity).title)
        binding.tvTodayValidBetValue.setText(buildValidBetItem(statisticsEntity).value)
        binding.tvTodayCommissionTitle.setText(buildCommissionItem(statisticsEntity).title)
        binding.tvTodayCommissionValue.setText(buildCommissionItem(statisticsEntity).value)
    }

    private fun setMonthData(statisticsEntity: AgentStatisticsEntity? = overviewEntity?.monthData) {
        binding.tvMonthNewRegisterTitle.setText(buildNewRegisterItem(statisticsEntity).title)
        binding.tvMonthNewRegisterValue.setText(buildNewRegisterItem(statisticsEntity).value)
        binding.tvMonthValidPlayerTitle.setText(buildValidPlayerItem(statisticsEntity).title)
        binding.tvMonthValidPlayerValue.setText(buildValidPlayerItem(statisticsEntity).value)
        binding.tvMonthValidBetTitle.setText(buildValidBetItem(statisticsEntity).title)
        binding.tvMonthValidBetValue.setText(buildValidBetItem(statisticsEntity).value)
        binding.tvMonthCommissionTitle.setText(buildCommissionItem(statisticsEntity).title)
        binding.tvMonthCommissionValue.setText(buildCommissionItem(statisticsEntity).value)
    }

    /**
     * Writes into the same tvMonth* views as setMonthData, so only one of the two month periods is
     * on screen at a time.
     */
    private fun setLastMonthData(statisticsEntity: AgentStatisticsEntity? = overviewEntity?.lastMonthData) {
        binding.tvMonthNewRegisterTitle.setText(buildNewRegisterItem(statisticsEntity).title)
        binding.tvMonthNewRegisterValue.setText(buildNewRegisterItem(statisticsEntity).value)
        binding.tvMonthValidPlayerTitle.setText(buildValidPlayerItem(statisticsEntity).title)
        binding.tvMonthValidPlayerValue.setText(buildValidPlayerItem(statisticsEntity).value)
        binding.tvMonthValidBetTitle.setText(buildValidBetItem(statisticsEntity).title)
        binding.tvMonthValidBetValue.setText(buildValidBetItem(statisticsEntity).value)
        binding.tvMonthCommissionTitle.setText(buildCommissionItem(statisticsEntity).title)
        binding.tvMonthCommissionValue.setText(buildCommissionItem(statisticsEntity).value)
    }

    /**
     * Runs on every attach; setOnClickListener replaces the previous listener, so reattaching does
     * not stack handlers.
     */
    fun bindClickListeners() {
        /* 本月Tab */
        binding.tvThisMonth.setOnClickListener {
            // The flag is set before the refill so that a later setData keeps this tab's period.
            lastMonthSelected = false
            setMonthData()
            binding.tvThisMonth.typeface = Typeface.DEFAULT_BOLD
            binding.tvLastMonth.typeface = Typeface.DEFAULT
            binding.tvThisMonth.setTextColor(Color.parseColor("#3E4558"))
            binding.tvLastMonth.setTextColor(Color.parseColor("#4D3E4558"))
        }

        /* 上月Tab */
        binding.tvLastMonth.setOnClickListener {
            lastMonthSelected = true
            setLastMonthData()
            binding.tvThisMonth.typeface = Typeface.DEFAULT
            binding.tvLastMonth.typeface = Typeface.DEFAULT_BOLD
            binding.tvThisMonth.setTextColor(Color.parseColor("#4D3E4558"))
            binding.tvLastMonth.setTextColor(Color.parseColor("#3E4558"))
        }

        binding.guideButton.setOnClickListener {
            // The view must be created with an AppCompatActivity context, otherwise this cast
            // throws ClassCastException.
            val activity = context as AppCompatActivity
            AgentOverviewGuideDialog().show(activity.supportFragmentManager, null)

        }

        binding.guideIcon.setOnClickListener {
            val activity = context as AppCompatActivity
            AgentOverviewGuideDialog().show(activity.supportFragmentManager, null)

        }
    }

    /**
     * Listeners are bound here rather than in the constructor, so taps before the first attach do
     * nothing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindClickListeners()
    }

    /**
     * Null data is accepted, and both panels then show zeros. The month panel gets the figures
     * of the period whose tab is currently selected.
     */
    fun setData(data: AgentOverviewEntity?) {
        overviewEntity = data
        Log.d(TAG, data.toString())

        setTodayData()

        // Example: the user taps last month, then fresh data arrives; the flag is true, so the
        // month panel shows lastMonthData and the tab styling stays as the user left it.
        if (lastMonthSelected) setLastMonthData() else setMonthData()

    }
}
