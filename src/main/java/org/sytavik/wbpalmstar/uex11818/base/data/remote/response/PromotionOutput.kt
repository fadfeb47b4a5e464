/*
 * Response body whose payload t carries promotion activity, image, category and currency lists.
 * Its code, isSuccess, message and total fields come from BaseResponseData.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class PromotionOutput(val t: Data? = null) : BaseResponseData() {
    @JsonClass(generateAdapter = true)
    data class Data(
            val activityList: List<PromotionActivity>? = null
            , val imageList: List<PromotionImage>? = null
            , val imageCategoryList: List<PromotionImageCategory>? = null
            , val currency: PromotionCurrency? = null
    )
}
