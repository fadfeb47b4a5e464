/*
 * Holds odds and quota lists, shared and per-user, plus a version string, read from JSON by
 * OddsAndQuotaDataJsonAdapter; every field is nullable with a null default, so a key absent from
 * the JSON stays null.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OddsAndQuotaData(
	// 赔率
	@Json(name = "playComList")
	var playComList: MutableList<OddsAndQuotaDataPlayCom>? = null,
	// 配额
	@Json(name = "playQuotaComList")
	var playQuotaComList: MutableList<OddsAndQuotaDataPlayQuotaCom>? = null,

	// 个人赔率
	@Json(name = "playComUserList")
	var playComUserList: MutableList<OddsAndQuotaDataPlayCom>? = null,

	// 个人配额
	@Json(name = "playQuotaComUserList")
	var playQuotaComUserList: MutableList<OddsAndQuotaDataPlayQuotaComUser>? = null,

	// 表示当前的赔率配额的版本
	@Json(name = "oddsVersion")
	var oddsVersion: String? = null,
)
