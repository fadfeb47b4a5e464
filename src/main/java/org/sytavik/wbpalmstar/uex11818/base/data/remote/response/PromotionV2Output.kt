/*
 * A promotion response whose payload t holds system and promo activity lists, image categories and
 * a currency string; every field defaults to null when absent.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class PromotionV2Output(
    val t: Data? = null,
) : BaseResponseData() {
    @JsonClass(generateAdapter = true)
    data class Data(
        val systemActivityList: List<Activity>? = null,
        val promoActivityList: List<Activity>? = null,
        val imageCategoryList: List<PromotionImageCategory>? = null,
        val currency: String? = null,
    )
}
