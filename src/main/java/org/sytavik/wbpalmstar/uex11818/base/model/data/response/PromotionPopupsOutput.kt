package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * The answer of the promotion-popups path: the head of BaseResponseData and the popups t.
 */
class PromotionPopupsOutput(
    val t: PromotionPopupsEntity? = null
) : BaseResponseData()
