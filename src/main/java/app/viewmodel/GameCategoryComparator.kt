/*
 * Orders game categories by ascending sort value, and compareValues treats null as smaller than
 * any value.
 */
package app.viewmodel

import java.util.Comparator
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput

class GameCategoryComparator :
    Comparator<ZenvoDexOutput.GameCategory> {
    override fun compare(o1: ZenvoDexOutput.GameCategory, o2: ZenvoDexOutput.GameCategory): Int {
        return compareValues(o1.sort, o2.sort)
    }
}
