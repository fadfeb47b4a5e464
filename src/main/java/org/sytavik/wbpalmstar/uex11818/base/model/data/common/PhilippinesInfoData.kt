package org.sytavik.wbpalmstar.uex11818.base.model.data.common

/**
 * A leaf of the play menu: its main and sub play names.
 */
data class PhilippinesInfoData(
    val main: String,
    val sub: String
)
