/*
 * Sorts RechConfig entries in ascending order of the key that
 * RechargeSortKeyHelper.onlineTypeSortKey derives from each entry's rechType and onlineType.
 * compareValues places a null key before any non-null key.
 */
package app.viewmodel

import app.currency.RechargeSortKeyHelper
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput.RechConfig

class RechargeConfigComparator : Comparator<RechConfig> {
    override fun compare(
        p0: RechConfig,
        p1: RechConfig
    ): Int {
        val p0Value = RechargeSortKeyHelper.onlineTypeSortKey(p0.rechType, p0.onlineType)
        val p1Value = RechargeSortKeyHelper.onlineTypeSortKey(p1.rechType, p1.onlineType)
        return compareValues(p0Value, p1Value)
    }
}
