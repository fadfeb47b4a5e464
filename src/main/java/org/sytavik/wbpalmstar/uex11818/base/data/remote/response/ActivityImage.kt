/*
 * Holds the title, text and images of one activity as Moshi decodes them, with separate list and
 * content images and links for pc and h5.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

/**
 * A generated adapter parses this class, and every property is nullable with a null default, so a
 * missing or null key leaves that property null.
 */
@JsonClass(generateAdapter = true)
data class ActivityImage(
    val platformId: Long? = null,
    val activityId: Long? = null,
    val activityType: Int? = null,
    val currency: String? = null,
    val lang: String? = null,
    val category: String? = null,
    val title: String? = null,
    val content: String? = null,
    val pcListImage: String? = null,
    val pcContentImage: String? = null,
    val pcListImageLink: String? = null,
    val pcContentImageLink: String? = null,
    val h5ListImage: String? = null,
    val h5ContentImage: String? = null,
    val h5ListImageLink: String? = null,
    val h5ContentImageLink: String? = null,
    val sort: Int? = null
)
