/*
 * Describes one user's granted spin record as read from JSON, linking the user to a configuration
 * through configId and also carrying that configuration in config.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import android.os.Parcelable

import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Parcelize supplies the Parcelable code, which needs the nested config type to be Parcelable too,
 * as GarreLinConfigData is.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class GarreLinData(
    val id: String?,

    val platformId: Int?,

    // 用户id
    val userId: Int?,

    // 用户名
    val userName: String?,

    // 配置ID
    val configId: Int?,

    // 免费次数
    val freeCount: Int?,

    // 有效日期
    val validTime: Long?,

    // 状态
    val status: Int?,

    val spinName: String?,

    val firmType: String?,

    val firmCode: String?,

    // 配置详情
    val config: GarreLinConfigData?,

    val usedGameIdList: List<String>?

) : Parcelable
