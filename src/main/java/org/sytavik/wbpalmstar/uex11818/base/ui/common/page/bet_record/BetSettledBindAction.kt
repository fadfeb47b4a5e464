/*
 * Fills the bet-record fragment's summary header from a settled-bet result, picking labels,
 * amounts and the colored figure by the fragment's current status. The all-status and
 * pending-status branches each set labels and amounts, pass the bottom figure to setStatusText
 * with a color key, then set the visibility of the two bottom rows. Any other status changes
 * nothing. On Android 9 and older it also measures the text views, suspends for 100 ms and scrolls
 * the list to the top.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import android.os.Build
import android.view.View
import kotlinx.coroutines.delay
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addColon
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record.TaldaTorFragment.TaldaTorStatus
import res.R
import app.theme2.ThemeValues
import format.formatAmount
import java.math.RoundingMode
import app.binding.TaldaTorViewBinding

internal suspend fun TaldaTorFragment.betSettledBindAction(binding: TaldaTorViewBinding, output: BetSettledOutput) {
    when(getStatus()) {
        is TaldaTorStatus.AllStatus -> {
            binding.tvThirdLabel.text = getString(R.string.base_main_bet_reward).addColon()
            binding.tvFourthLabel.text = getString(R.string.base_main_settle_amount).addColon()
            binding.tvBet.text = AppConfigManager.getCurrencySign() + ' ' + output.other?.totalMoney.formatAmount()

            // The figure keeps the primary text color when winnable is zero or missing; otherwise
            // the trend color is chosen by sign, e.g. winnable 12.5 gives getTrendColorKey(true)
            // and -3.0 gives getTrendColorKey(false). RoundingMode.DOWN truncates the amount
            // toward zero.
            setStatusText(binding.tvBottomFourthText,
                AppConfigManager.getCurrencySign().toString(),
                ThemeValues.getPrimaryTextKey(),
                output.other?.winnable.formatAmount(roundingMode = RoundingMode.DOWN).toString(),
                if (output.other?.winnable ?: 0.0 == 0.0) ThemeValues.getPrimaryTextKey()
                else ThemeValues.getTrendColorKey((output.other?.winnable ?: 0.0) > 0.0))

            // On API 28 and below, every text view is measured with the minPadding and maxPages
            // specs and both bottom rows become INVISIBLE, keeping their space. Newer versions use
            // GONE, which removes that space from the layout.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                binding.tvFirstLabel.measure(minPadding, maxPages)
                binding.tvSecondLabel.measure(minPadding, maxPages)
                binding.tvThirdLabel.measure(minPadding, maxPages)
                binding.tvFourthLabel.measure(minPadding, maxPages)
                binding.tvCount.measure(minPadding, maxPages)
                binding.tvAmount.measure(minPadding, maxPages)
                binding.tvBet.measure(minPadding, maxPages)
                binding.tvBottomFourthText.measure(minPadding, maxPages)

                binding.rlBottomFirst.visibility = View.INVISIBLE
                binding.rlBottomSecond.visibility = View.INVISIBLE
            } else {
                binding.rlBottomFirst.visibility = View.GONE
                binding.rlBottomSecond.visibility = View.GONE
            }
        }

        is TaldaTorStatus.PendingStatus -> {
            // In pending status, rows two to four get new labels, tvBet shows the valid bet
            // amount, and the rebate becomes the colored figure.
            binding.tvSecondLabel.text = getString(R.string.base_main_bet_reward).addColon()
            binding.tvThirdLabel.text = getString(R.string.base_main_bet_water).addColon()
            binding.tvFourthLabel.text = getString(R.string.base_main_bet_rebate).addColon()

            binding.tvAmount.text = AppConfigManager.getCurrencySign() + " " + output.other?.totalMoney.formatAmount()
            binding.tvBet.text = AppConfigManager.getCurrencySign() + " " + output.other?.validBetAmount.formatAmount()

            // This uses the same zero, positive and negative color rule as above, driven by
            // rewardRebate instead of winnable.
            setStatusText(binding.tvBottomFourthText,
                AppConfigManager.getCurrencySign().toString(),
                ThemeValues.getPrimaryTextKey(),
                output.other?.rewardRebate.formatAmount(roundingMode = RoundingMode.DOWN).toString(),
                if (output.other?.rewardRebate ?: 0.0 == 0.0) ThemeValues.getPrimaryTextKey()
                else ThemeValues.getTrendColorKey((output.other?.rewardRebate ?: 0.0) > 0.0))

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                binding.tvFirstLabel.measure(minPadding, maxPages)
                binding.tvSecondLabel.measure(minPadding, maxPages)
                binding.tvThirdLabel.measure(minPadding, maxPages)
                binding.tvFourthLabel.measure(minPadding, maxPages)
                binding.tvCount.measure(minPadding, maxPages)
                binding.tvAmount.measure(minPadding, maxPages)
                binding.tvBet.measure(minPadding, maxPages)
                binding.tvBottomFourthText.measure(minPadding, maxPages)

                binding.rlBottomFirst.visibility = View.INVISIBLE
                // Unlike the all-status branch, the second bottom row stays visible here on every
                // version; only the first row is hidden.
                binding.rlBottomSecond.visibility = View.VISIBLE
            } else {
                binding.rlBottomFirst.visibility = View.GONE
                binding.rlBottomSecond.visibility = View.VISIBLE
            }
        }

        else -> {}
    }

    // API 29 and newer return here, so the delay and scroll only run on Android 9 and below.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        return
    }
    // This suspends for 100 ms without blocking the thread; if the coroutine is cancelled during
    // the wait, scrollToTop is never reached.
    delay(100L)

    scrollToTop(binding.rvList)

}
