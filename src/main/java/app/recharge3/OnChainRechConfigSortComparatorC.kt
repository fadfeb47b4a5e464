/*
 * Sorts on-chain recharge configs by the sort field, delegating each comparison of the two values
 * to ComparisonUtils.compareValues.
 */
package app.recharge3

import comparison.ComparisonUtils
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import java.util.Comparator

class OnChainRechConfigSortComparatorC : Comparator<RechargeConfigOutput.OnChainRechConfig> {
    override fun compare(
        o1: RechargeConfigOutput.OnChainRechConfig,
        o2: RechargeConfigOutput.OnChainRechConfig
    ): Int = ComparisonUtils.compareValues(o1.sort, o2.sort)
}
