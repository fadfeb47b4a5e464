package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * How the home page's category buttons look: corner radius, normal and selected backgrounds,
 * the logo, and whether the background is a picture.
 */
@JsonClass(generateAdapter = true)
data class ConfigMenuIndexData(
    @Json(name = "category_bg_radius")
    val categoryBgRadius: Double?,
    @Json(name = "category_bg_default")
    val categoryBgDefault: IndexBgData?,
    @Json(name = "category_bg_selected")
    val categoryBgSelected: IndexBgData?,
    @Json(name = "category_logo")
    val categoryLogo: IndexLogoData?,
    @Json(name = "category_bg_use_image")
    val categoryBgUseImage: Boolean?
)
