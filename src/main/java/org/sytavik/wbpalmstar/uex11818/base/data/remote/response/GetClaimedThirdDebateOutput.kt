/*
 * Holds a response whose payload t is a nullable GetClaimedThirdDebateEntity, defaulting to null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class GetClaimedThirdDebateOutput(
    val t: GetClaimedThirdDebateEntity? = null
) : BaseResponseData()
