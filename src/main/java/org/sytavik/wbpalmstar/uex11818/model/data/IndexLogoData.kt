package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The pictures of a home category's logo: normal and selected.
 */
@JsonClass(generateAdapter = true)
data class IndexLogoData(
    @Json(name = "default_path")
    val defaultPath: String?,
    @Json(name = "selected_path")
    val selectedPath: String?
)
