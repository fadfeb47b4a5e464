/*
 * Carries one promotion's nullable display and activity fields, with a mutable read flag
 * defaulting to true.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.local.entity

import java.io.Serializable

data class Promotion(
    val imageUrl1: String? = null,
    val imageUrl2: String? = null,
    val title: String? = null,
    val imageLink: String? = null,
    val imageLink1: String? = null,
    val category: String? = null,
    val activityId: String? = null,
    val activityType: String? = null,
    val activityDesc: String? = null,
    val info: String? = null,
    val imageText1: String? = null,
    val imageText2: String? = null,
    val startEffectTime: String? = null,
    val endEffectTime: String? = null,
    val deviceLimit: String? = null,
    var isRead: Boolean = true // 是否读取
) : Serializable {
    /**
     * Tries activityType as an old code, then as a new one, so "7" and "506" both give
     * SIGN_UP_BONUS; a null field becomes "null" and matches neither.
     */
    val activityTypeEnum: ActivityType?
        get() = (ActivityType.fromType(activityType.toString())
            ?: activityType.toString().takeIf { it.isNotEmpty() }?.let { ActivityType.fromNewType(it) })
}
