package org.sytavik.wbpalmstar.uex11818.base.network.result.follow

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * The answer to a follow bet: the common head only.
 */
@JsonClass(generateAdapter = true)
class BetFollowOutput : BaseResponseData()
