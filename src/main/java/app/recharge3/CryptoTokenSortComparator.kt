/*
 * Orders crypto tokens by comparing their sort values through ComparisonUtils.compareValues, so a
 * list sorted with it follows those values.
 */
package app.recharge3

import comparison.ComparisonUtils
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import java.util.Comparator

class CryptoTokenSortComparator : Comparator<RechargeConfigOutput.CryptoToken> {
    override fun compare(
        o1: RechargeConfigOutput.CryptoToken,
        o2: RechargeConfigOutput.CryptoToken
    ): Int = ComparisonUtils.compareValues(o1.sort, o2.sort)
}
