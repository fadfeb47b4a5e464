package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * 任务中心数据：各时间类型的任务列表、待领取奖励、标签与计数
 */
data class QuestInfoListData(
    val basic: List<QuestInfoDetailData>? = null,
    val daily: List<QuestInfoDetailData>? = null,
    val weekly: List<QuestInfoDetailData>? = null,
    val monthly: List<QuestInfoDetailData>? = null,
    val limitedTime: List<QuestInfoDetailData>? = null,
    val rewards: List<QuestRewardData>? = null,
    val labels: List<TaskLabel>? = null,
    /** 待领取奖励数 */
    var rewardCount: Int? = null,
    /** 未读任务数 */
    var unReadCount: Int? = null,
    /** 未完成任务数 */
    val unfinished: Int? = null,
    /** 用户是否被屏蔽（屏蔽时不显示可领取数量） */
    @get:JvmName("getIsBlocked")
    val isBlocked: Boolean = false,
) {

    fun isBlocked(): Boolean = isBlocked

    /**
     * The quests of one time type.
     */
    fun getInfoDetailList(type: TaskType): List<QuestInfoDetailData>? =
        when (type) {
            TaskType.BASIC -> basic
            TaskType.DAILY -> daily
            TaskType.WEEKLY -> weekly
            TaskType.MONTHLY -> monthly
            TaskType.LIMITED_TIME -> limitedTime
        }

    /**
     * The time types that have quests, in TaskType sort order, each with its claimable and
     * unread counts brought up to date.
     */
    val taskTypes: List<TaskType>
        get() = TaskType.values().filter { !getInfoDetailList(it).isNullOrEmpty() }
            .onEach { updateAvailableRewardsStatus(it) }

    /**
     * Counts again the quests of [type] whose reward can be claimed and those not read yet.
     */
    fun updateAvailableRewardsStatus(type: TaskType) {
        val list = getInfoDetailList(type).orEmpty()
        type.rewardCount = list.count { it.taskOverallStatusType == TaskOverallStatus.CLAIMABLE }
        type.unReadCount = list.count { !it.isRead }
    }
}
