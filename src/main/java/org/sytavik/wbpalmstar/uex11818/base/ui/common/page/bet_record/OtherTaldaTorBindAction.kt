/*
 * Fills the bet-record fragment's summary header from a wrapped totals response. It sets all four
 * labels, the count and three amounts, then hands the total win to setStatusText with a color
 * picked by its sign. Both bottom rows are always shown. On Android 9 and older it also measures
 * the text views, suspends for 100 ms and scrolls the list to the top.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import android.os.Build
import android.view.View
import kotlinx.coroutines.delay
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addColon
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorSecondOutput
import res.R
import app.theme2.ThemeValues
import format.formatAmount
import java.math.RoundingMode
import app.binding.TaldaTorViewBinding

internal suspend fun TaldaTorFragment.otherTaldaTorBindAction(binding: TaldaTorViewBinding, output: ApiOutput<OtherTaldaTorSecondOutput>) {
    // output.t can be null; every read below uses safe calls, so a missing payload reaches
    // toString and formatAmount as null.
    val otherTaldaTorSecondOutput = output.t

    binding.tvFirstLabel.text = getString(R.string.base_main_bet).addColon()
    binding.tvSecondLabel.text = getString(R.string.base_main_bet_reward).addColon()
    binding.tvThirdLabel.text = getString(R.string.base_main_bet_water).addColon()
    binding.tvFourthLabel.text = getString(R.string.base_main_bet_rebate).addColon()

    binding.tvCount.text = otherTaldaTorSecondOutput?.totalCount.toString()
    binding.tvAmount.text =  AppConfigManager.getCurrencySign() + ' ' + otherTaldaTorSecondOutput?.totalBetAmount.formatAmount()
    binding.tvBet.text = AppConfigManager.getCurrencySign() + ' ' + otherTaldaTorSecondOutput?.totalBet.formatAmount()
    val roundingMode = RoundingMode.DOWN
    binding.tvBottomFourthText.text = AppConfigManager.getCurrencySign() + " " + otherTaldaTorSecondOutput?.totalWin.formatAmount(roundingMode = RoundingMode.DOWN)

    // Zero or missing total win keeps the primary color; otherwise the sign picks the trend color,
    // e.g. totalWin -40.0 gives getTrendColorKey(false). Amounts are truncated toward zero.
    setStatusText(binding.tvBottomFourthText, AppConfigManager.getCurrencySign().toString(), ThemeValues.getPrimaryTextKey(),
        otherTaldaTorSecondOutput?.totalWin.formatAmount(roundingMode = roundingMode).toString(),
        if ((otherTaldaTorSecondOutput?.totalWin ?: 0.0) == 0.0)
         ThemeValues.getPrimaryTextKey()
        else ThemeValues.getTrendColorKey((otherTaldaTorSecondOutput?.totalWin ?: 0.0) > 0.0))

    // Both branches make the two rows visible; only the branch for API 28 and below first measures
    // every text view.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        binding.tvFirstLabel.measure(minPadding, maxPages)
        binding.tvSecondLabel.measure(minPadding, maxPages)
        binding.tvThirdLabel.measure(minPadding, maxPages)
        binding.tvFourthLabel.measure(minPadding, maxPages)
        binding.tvCount.measure(minPadding, maxPages)
        binding.tvAmount.measure(minPadding, maxPages)
        binding.tvBet.measure(minPadding, maxPages)
        binding.tvBottomFourthText.measure(minPadding, maxPages)

        binding.rlBottomFirst.visibility = View.VISIBLE
        binding.rlBottomSecond.visibility = View.VISIBLE
    } else {
        binding.rlBottomFirst.visibility = View.VISIBLE
        binding.rlBottomSecond.visibility = View.VISIBLE
    }

    // Newer versions stop here without the delayed scroll.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        return
    }
    delay(100L)

    scrollToTop(binding.rvList)
}
