/*
 * Response model whose four nullable properties all default to null, so any may be absent from
 * JSON.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZenvoDexAddition(
	val addition: String? = null,
	val code: String? = null,
	val name: String? = null,
	val gameFirmList: List<VipGrowGameFirm>? = null,
)
