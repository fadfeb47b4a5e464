package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam

/**
 * A chase (the same bet over several turns): the game and play, the chase's own number, the
 * stake of one multiple, how many multiples, when to stop (stakeType), the turns with their
 * multiples, and the first turn.
 */
class ChaseBetAddInput(
    val gameId: Long?,
    val currentDate: String?,
    val gameSubCode: String?,
    val chaseBetNo: String?,
    val stake: Long,
    val stakeNumber: Int,
    val stakeType: Int?,
    val chase: List<ChaseBets>?,
    val type: Int,
    val currentChaseSerial: String?,
)
