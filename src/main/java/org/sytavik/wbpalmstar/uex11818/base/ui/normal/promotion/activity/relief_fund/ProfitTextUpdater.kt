/*
 * Sets the user profit text from a balance string, acting as a suspend callback.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.relief_fund

import app.binding.DranoDorBinding
import util.formatValue

class ProfitTextUpdater (
    private val binding: DranoDorBinding
) : suspend (String) -> Unit {
    override suspend fun invoke(balance: String) {
        // A negative balance is negated, so "-12.5" shows as 12.5, and zero or positive shows "0".
        // The balance must parse as a Double.
        binding.tvUserProfit.text =
            (if (balance.toDouble() < 0.0) (balance.toDouble() * -1).toString() else "0").formatValue(
                roundUp = false
            )
    }
}
