package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * FreeSpin领取信息
 *
 * @property spinName SPIN名称
 * @property firmType  游戏厂商类型
 * @property firmCode  游戏厂商code
 * @property freeCount  FreeSpin数量
 */
data class QuestGarreLinInfo(
    val spinName: String?,
    val firmType: String?,
    val firmCode: String?,
    val freeCount: Int?
)
