/*
 * Orders ImageData items by ascending imageSort using compareValues, which ranks a null key before
 * any value.
 */
package org.sytavik.wbpalmstar.uex11818.ui.register

import java.util.Comparator
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput

class ImageSortComparator : Comparator<ConfigOutput.ImageData> {
    override fun compare(o1: ConfigOutput.ImageData, o2: ConfigOutput.ImageData): Int {
        return compareValues(o1.imageSort, o2.imageSort)
    }
}
