package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 队伍数据
 */
@JsonClass(generateAdapter = true)
data class TeamData(

	/**
	 * 组编码
	 */
	@Json(name = "groupCode")
	val groupCode: String? = null,

	/**
	 * 组名
	 */
	@Json(name = "groupName")
	val groupName: String? = null,

	/**
	 * 队名
	 */
	@Json(name = "teamName")
	val teamName: String? = null,

	/**
	 * 队标URL
	 */
	@Json(name = "teamIcon")
	val teamIcon: String? = null,

	/**
	 * 团队排序
	 */
	@Json(name = "sort")
	val sort: Int? = null,

	/**
	 * 英文名字
	 */
	@Json(name = "teamEnSortName")
	val teamEnSortName: String? = null
)
