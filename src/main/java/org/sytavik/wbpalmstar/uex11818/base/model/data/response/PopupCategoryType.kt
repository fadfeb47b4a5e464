package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * 任务弹窗中任务所属的分组
 */
enum class PopupCategoryType {
    /** 任务 */
    QUEST,

    /** 奖励 */
    REWARD
}
