/*
 * Moshi-generated bare result with success, msg, info and code, all nullable, and no payload.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RankRewardOutput {
    var success: Boolean? = null
    var msg: String? = null
    var info: String? = null
    var code: Int? = null
}
