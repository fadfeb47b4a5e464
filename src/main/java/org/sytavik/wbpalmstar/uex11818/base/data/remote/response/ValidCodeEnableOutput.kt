/*
 * Describes the response whose t property carries one configuration entry, while the other
 * response fields come from BaseResponseData.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
class ValidCodeEnableOutput : BaseResponseData() {
    var t: ValidCodeEnableEntity? = null

    /**
     * Every property defaults to null, so any subset of keys may be missing from the JSON.
     */
    @JsonClass(generateAdapter = true)
    data class ValidCodeEnableEntity(
        val id: String? = null,
        val cfgName: String? = null,
        val cfgValue: String? = null,
        val cfgDesc: String? = null,
        val type: String? = null,
        val isShow: String? = null,
        val soft: String? = null,
        val platformId: String? = null,
        val onlySys: String? = null,
    )
}
