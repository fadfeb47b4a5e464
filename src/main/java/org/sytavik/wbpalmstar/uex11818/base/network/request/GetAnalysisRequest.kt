package org.sytavik.wbpalmstar.uex11818.base.network.request

/** Asks for the expert analysis of a game's play: game, sub-play code and the play's value. */
class GetAnalysisRequest(
    val gameId: Long?,
    val playCode: String?,
    val playValue: Any?,
)
