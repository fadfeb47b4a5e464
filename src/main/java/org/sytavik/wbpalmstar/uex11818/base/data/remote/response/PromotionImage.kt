/*
 * One promotion image record, decoded by a Moshi-generated adapter. Every server field is nullable
 * with a null default, so a missing JSON key leaves null instead of failing. read is false when
 * absent. id, activityId, category, mode, remark and read are var, so they can change after
 * decoding.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PromotionImage(
    var id: Long? = null,
    var activityId: String? = null,
    var category: String? = null,
    val defaultLang: Int? = null,
    val startEffectTime: String? = null,
    val endEffectTime: String? = null,
    val imageLink: String? = null,
    val imageLink1: String? = null,
    val imageName1: String? = null,
    val imageName2: String? = null,
    val imagePosition: String? = null,
    val imageSort: Int? = null,
    val imageStatus: String? = null,
    val imageText1: String? = null,
    val imageText2: String? = null,
    val imageType: Int? = null,
    val imageUrl: String? = null,
    val inviteCodes: String? = null,
    val jumpLink: Int? = null,
    val lang: String? = null,
    var mode: String? = null,
    var remark: String? = null,
    val superIds: String? = null,
    var read: Boolean = false
)
