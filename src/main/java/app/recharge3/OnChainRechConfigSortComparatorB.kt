/*
 * Compares on-chain recharge configs by their sort values through ComparisonUtils.compareValues,
 * giving the same ordering as the other sort comparators.
 */
package app.recharge3

import comparison.ComparisonUtils
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import java.util.Comparator

class OnChainRechConfigSortComparatorB : Comparator<RechargeConfigOutput.OnChainRechConfig> {
    override fun compare(
        o1: RechargeConfigOutput.OnChainRechConfig,
        o2: RechargeConfigOutput.OnChainRechConfig
    ): Int = ComparisonUtils.compareValues(o1.sort, o2.sort)
}
