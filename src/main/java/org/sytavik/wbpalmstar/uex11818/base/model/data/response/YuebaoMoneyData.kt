/*
 * Carries one nullable string t, null by default, on top of BaseResponseData, with a Moshi adapter
 * requested.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class YuebaoMoneyData(
    var t: String? = null,
) : BaseResponseData()
