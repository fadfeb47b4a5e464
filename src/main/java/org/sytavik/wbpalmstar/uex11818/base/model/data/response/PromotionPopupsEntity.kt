package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * 任务推广弹窗：要弹出的任务
 */
data class PromotionPopupsEntity(
    val quests: List<QuestInfoDetailData>? = null
)
