/*
 * Orders ConfigOutput.ImageData by imageSort ascending; compareValues puts a null imageSort first.
 */
package app.login

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput

class ImageSortComparator : Comparator<ConfigOutput.ImageData> {
    override fun compare(o1: ConfigOutput.ImageData, o2: ConfigOutput.ImageData): Int {
        return compareValues(o1.imageSort, o2.imageSort)
    }
}
