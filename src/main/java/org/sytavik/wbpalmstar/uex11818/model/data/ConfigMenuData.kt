/*
 * Holds theme C's menu settings; Moshi reads the home category-button styling from "index",
 * leaving it null when absent.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigMenuData(
    val index: ConfigMenuIndexData?
)
