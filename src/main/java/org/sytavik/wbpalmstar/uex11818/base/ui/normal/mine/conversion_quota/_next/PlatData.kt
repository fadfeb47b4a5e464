/*
 * Holds one adapter row: type picks the layout, category supplies a title row's text and quota
 * supplies an item row's text and click data.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.conversion_quota._next

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ConversionQuotaData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput

class PlatData {

    var type: Type = Type.ITEM
    var category: ZenvoDexOutput.GameCategory? = null
    var quota: ConversionQuotaData? = null

    enum class Type {
        TITLE,
        ITEM
    }
}
