package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The colours and parts of theme C: page and top-info background, marquee text colour, the
 * category menu, the toolbar, and whether the navigation bar shows.
 */
@JsonClass(generateAdapter = true)
data class ThemeCConfigData(
    @Json(name = "bg_color")
    val bgColor: String,
    @Json(name = "bg_top_info_color")
    val bgTopInfoColor: String,
    @Json(name = "marquee_text_color")
    val marqueeTextColor: String,
    val menu: ConfigMenuData?,
    val toolbar: ConfigToolbarData?,
    @Json(name = "navigation_bar")
    val navigationBar: Boolean
)
