/*
 * debateLimit is non-null with no default, so the generated adapter fails on JSON that omits it or
 * sends null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThirdRebateEntity(
    var firmType: String? = null,
    var firmCode: String? = null,
    val thirdDebate: String? = null,
    val debateLimit: Boolean
)
