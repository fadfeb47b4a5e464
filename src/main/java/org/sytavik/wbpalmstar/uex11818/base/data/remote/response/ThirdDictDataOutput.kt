/*
 * Maps each data key to a list of ZenvoDexOutput.ThirdDict; absent data stays empty.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThirdDictDataOutput(
    var data: Map<String, List<ZenvoDexOutput.ThirdDict>> = emptyMap()
)
