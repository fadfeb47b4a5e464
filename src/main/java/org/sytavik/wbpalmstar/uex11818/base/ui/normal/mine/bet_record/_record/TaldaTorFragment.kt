/*
 * Shows a week of betting records: the total bet count, reward rebate and valid bet amount, plus a
 * clickable list of rows. When the view is created it wires pull-to-refresh and the list, sizes
 * the settlement-time icons, clears the list and asks the BetViewModel to fetch the weekly report,
 * then collects that report's results for the view's lifetime. Loading results raise the
 * activity-wide loading flag. Success results fill the totals and the adapter, and every failure
 * path goes through one handler that shows the error and stops the spinner.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_record._record

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import base.BaseFragment

import androidx.core.content.ContextCompat as ContextColors

import databinding.FragmentBetRecordBinding

import delegate.FragmentPropertyDelegate

import app.coroutine.CoroutineLauncher
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils

import app.util.CurrencyFormatter

import fragment.BindingMode
import fragment.ViewBindingHelper

import java.math.RoundingMode

import listener.ChipClickListener

import math.MathUtils

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.BetWeekReportData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.BetWeekReportDetailData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_info.BetInfoActivity

import app.constants.ColorRes

import app.chat.DensityUtils

import viewmodel.BetViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import viewmodel.ViewModelFactory

class TaldaTorFragment : BaseFragment() {

    /**
     * One adapter instance lives as long as the fragment; reload empties it and each successful
     * result replaces its rows.
     */
    private val adapter: TaldaTorAdapter = TaldaTorAdapter()

    /**
     * Scoped to the activity, so the loading flag set here is shared with the activity and its
     * other fragments.
     */
    private val mainViewModel : MainViewModel by FragmentPropertyDelegate {
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }
    /**
     * Scoped to this fragment and built through the shared factory, so the report state belongs to
     * this screen.
     */
    private val betViewModel : BetViewModel by ViewModelFactory.getInstance().let<ViewModelFactory, FragmentPropertyDelegate<BetViewModel>> { factory ->
        FragmentPropertyDelegate { ViewModelProvider(this, factory)[BetViewModel::class.java] }
    }

    /**
     * Inflated through the helper on first access; onCreateView returns its root, so views must
     * not be touched before that.
     */
    private val binding: FragmentBetRecordBinding by FragmentPropertyDelegate {
        ViewBindingHelper.createBinding(this, FragmentBetRecordBinding::class.java, null, false, BindingMode.INFLATE)
    }



    // 1. 刷新
    private fun setupRefresh() {
        binding.refreshLayout.setOnRefreshListener { reload() }
    }

    // 2. RecyclerView
    private fun setupRecycler() {
        adapter.setOnItemClickListener(object : ChipClickListener<Any?> {
            override fun onItemClick(o: Any?) {
                // The cast assumes every row is a BetWeekReportDetailData; any other item type
                // would throw ClassCastException here.
                val select : BetWeekReportDetailData = o as BetWeekReportDetailData

                val intent : Intent = Intent(activity, BetInfoActivity::class.java)
                // The detail screen receives only the row's turn date under this key.
                intent.putExtra("key_turn_date", select.turnDate)
                startActivity(intent)
            }

        })

        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapter
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)

        // The colour resource is looked up by name, so every skin style needs a matching
        // skinPrimary entry.
        ResourceUtils.setBackgroundColorRes(binding.blockLabel, "skinPrimary" + skinStyle)
        // Rebinding all rows lets them pick up the new skin.
        adapter.notifyDataSetChanged()

    }

    /**
     * Called on first display and by each pull-to-refresh; clearing first keeps stale rows from
     * showing while the new fetch runs.
     */
    private fun reload() {
        // 初始化
        adapter.setData(ArrayList())

        // 查詢 下注記錄 (一周)
        betViewModel.fetchWeekReport()
    }

    private fun adjustSettlementMargins() {
        // 左邊 (圖示)
        val spacingStartDp = 8f
        ViewLayoutUtils.setMargins(binding.settlementTimeDescLeft, 0, 0, spacingStartDp.calculateDp(), 0)
        ViewLayoutUtils.setSize(binding.settlementTimeDescLeft, 14f.calculateDp())

        // 右邊 (圖示)
        ViewLayoutUtils.setMargins(binding.settlementTimeDescRight, spacingStartDp.calculateDp(), 0, 0, 0)
        ViewLayoutUtils.setSize(binding.settlementTimeDescRight, 14f.calculateDp())

        // 說明文字
        ViewLayoutUtils.setMargins(binding.settlementTimeDesc, 0, 12f.calculateDp(), 0, 12f.calculateDp())
    }

    /**
     * Converts dp to whole pixels by multiplying by the screen density and rounding. A positive
     * result below 1 px becomes 1, so small spacing never vanishes. For example, 0.3 at density 2
     * gives 0.6, which becomes 1, and 8 at density 2.75 gives 22. Zero and negative values are not
     * clamped.
     */
    private fun Float.calculateDp(): Int {
        val px = this * DensityUtils.density()
        // 介於 0 與 1 之間時至少取 1
        return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
    }

    private fun observeBetRecords() {

        // Shared failure path: it logs, shows the error, clears loading and ends the refresh
        // animation. The try keeps a UI failure, such as a binding problem, from escaping the
        // collector.
        fun reportFailure(output: ErrorOutput) {

            Log.e(TAG, "查詢 下注紀錄 失敗!!!")

            try {
                showError(output)
                mainViewModel.setLoading(false)
                binding.refreshLayout.finishRefresh()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Tied to viewLifecycleOwner, so collection follows the view and not the fragment
        // instance.
        CoroutineLauncher.launchAndCollect(
            source = betViewModel.weekReport,
            lifecycleOwner = viewLifecycleOwner
        ) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success -> {
                    try {
                        mainViewModel.setLoading(false)
                        binding.refreshLayout.finishRefresh()

                        val data: BetWeekReportData? = result.data

                        if (data != null) {

                            if (data.isSuccess) {
                                Log.i(TAG, "查詢 下注紀錄 成功!!!")

                                // The totals are sums over all rows. For example, rows with counts
                                // 3 and 2 and rebates 10.5 and -4 give a count of 5 and a rebate
                                // of 6.5.
                                var betCount: Int = 0
                                var totalReward: Double = 0.0
                                var betAmount: Double = 0.0
                                for (item in data.rows) {
                                    betCount += item.count
                                    totalReward += item.rewardRebate
                                    betAmount += item.validBetAmount
                                }

                                binding.textBetCount.text = betCount.toString()
                                // The rebate is formatted with rounding toward zero, while the bet
                                // amount below uses the formatter's default rounding.
                                binding.textRewardRebate.text = "${CurrencyFormatter.formatNumber(totalReward, roundingMode = RoundingMode.DOWN)} ${AppConfigManager.currency}"
                                // A rebate of exactly zero gets the positive colour.
                                if (totalReward >= 0) {
                                    binding.textRewardRebate.setTextColor(ContextColors.getColor(requireContext(), ColorRes.amountPositive))
                                }
                                else {
                                    binding.textRewardRebate.setTextColor(ContextColors.getColor(requireContext(), ColorRes.amountNegative))
                                }
                                binding.textValidBetAmount.text = "${CurrencyFormatter.formatNumber(betAmount)} ${AppConfigManager.currency}"

                                adapter.setData(data.rows)
                            } else {
                                // A response that arrived but reports failure carries its own
                                // error output.
                                reportFailure(data.errorOutput)
                            }
                        }
                        else {
                            // A success with no body is treated as a failure with an empty error
                            // output.
                            reportFailure(ErrorOutput())
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()

                        // Any exception while filling the views becomes a failure carrying the
                        // exception message.
                        reportFailure(ErrorOutput(e.message))
                    }
                }

                is RepoApiResult.Error -> {
                    reportFailure(result.error)
                }

                // A null result is ignored and leaves the current state unchanged.
                null -> {}
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 1. 刷新
        setupRefresh()

        // 2. RecyclerView
        setupRecycler()

        // 3. 調整 結算時間說明 的間距
        adjustSettlementMargins()

        // The fetch is started before collection begins, so the first results come from this
        // request.
        reload()

        // 4. 查詢 下注記錄
        observeBetRecords()
    }

    companion object {
        private const val TAG = "TaldaTorFragment"
    }
}
