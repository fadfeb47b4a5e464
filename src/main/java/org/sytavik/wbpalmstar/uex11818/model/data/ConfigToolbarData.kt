package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonClass

/**
 * The backgrounds of the toolbar's register and login buttons.
 */
@JsonClass(generateAdapter = true)
data class ConfigToolbarData(
    val register: IndexBgData?,
    val login: IndexBgData?
)
