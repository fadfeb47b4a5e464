/*
 * Orders pairs by the sort field of each pair's second element.
 */
package org.sytavik.wbpalmstar.uex11818.ui.money.get

import comparison.ComparisonUtils
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UwTypeOutput

class SortComparator : Comparator<Pair<*, *>> {
    override fun compare(left: Pair<*, *>, right: Pair<*, *>): Int {
        // Both seconds must be UwTypeOutput.Data or the cast throws ClassCastException.
        return ComparisonUtils.compareValues(
            (left.second as UwTypeOutput.Data).sort,
            (right.second as UwTypeOutput.Data).sort
        )
    }
}
