package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass

/**
 * The lobby's tables and their live results. (CasinoLobbyGameTablesData.kt holds the road-map
 * functions that lay out these results.)
 */
@JsonClass(generateAdapter = true)
data class CasinoLobbyGameTablesData(
    val liveGamingTables: List<CasinoLobbyGamingTableData>?,
    val liveGamingTableResults: List<CasinoLobbyGamingTableResultData>?
)
