/*
 * Orders pairs only by the sort field of their UwTypeOutput.Data and ignores the first component,
 * so equal sort values tie and a stable sort keeps their input order.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.bank

import comparison.ComparisonUtils
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UwTypeOutput

class SortComparator : Comparator<Pair<*, UwTypeOutput.Data>> {

    override fun compare(o1: Pair<*, UwTypeOutput.Data>, o2: Pair<*, UwTypeOutput.Data>): Int {
        return ComparisonUtils.compareValues(o1.second.sort, o2.second.sort)
    }
}
