package org.sytavik.wbpalmstar.uex11818.base.network.result.settle

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * The answer to a bet cancel: the common head only.
 */
@JsonClass(generateAdapter = true)
class BetCancelOrderOutput : BaseResponseData()
