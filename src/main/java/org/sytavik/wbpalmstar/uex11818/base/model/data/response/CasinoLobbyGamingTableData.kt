package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass

/**
 * A live-casino table of the lobby: its game, name, order, hot flag, table number, hall, group
 * (gamingType) and state. Every key may be absent.
 */
@JsonClass(generateAdapter = true)
data class CasinoLobbyGamingTableData(
    val gameId: Int?,
    val gameCode: String?,
    val gameName: String?,
    val sort: Int?,
    val isHot: Int?,
    val tableNo: String?,
    val hallId: Int?,
    val gamingType: Int?,
    val state: Int?
) {
    /** The table's live result (shoe, round, results for the road map), matched by tableNo. */
    @Transient
    var result: CasinoLobbyGamingTableResultData? = null

    /** The table's game, as CasinoLobbyGameType.fromData found it when the lobby was sorted. */
    @Transient
    var type: CasinoLobbyGameType? = null

    /** The good roads found in the table's baccarat big road (set when its road map is built). */
    @Transient
    var goodRoadCounter: GoodRoadCounter? = null
}
