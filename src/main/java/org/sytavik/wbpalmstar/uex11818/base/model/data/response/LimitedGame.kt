package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * 任务限定的游戏：彩票按 gameId 对应导航游戏，三方游戏按厂商显示
 */
data class LimitedGame(
    val gameId: Long? = null,
    val firmCode: String? = null,
    val firmName: String? = null,
    val limitedGameType: LimitedGameType? = null
)
