package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * 任务在界面上的总体状态，由任务状态与奖励派发状态合成（见 QuestInfoDetailData.taskOverallStatusType）
 */
enum class TaskOverallStatus {
    /** 可领取任务 */
    GET_TASK,

    /** 去完成 */
    TODO,

    /** 已完成、奖励待派发 */
    IN_PROGRESS,

    /** 奖励可领取 */
    CLAIMABLE,

    /** 奖励已领取 */
    COMPLETED,

    /** 已过期 */
    EXPIRED,

    /** 已拒绝 */
    REJECTED
}
