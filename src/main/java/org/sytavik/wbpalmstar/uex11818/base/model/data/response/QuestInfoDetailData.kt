/*
 * Holds one quest entry from a response and derives display state from its raw codes. Each enum's
 * toEnum builds the condition, redirect and reward views, and the condition sub-type is resolved
 * only for fund conditions. The overall status is recomputed on every read from the mutable status
 * and deliverStatus, so writes to those fields show at once. Transient body properties carry view
 * state such as animations and category grouping, while equals and hashCode are written by hand
 * over a fixed subset of the constructor fields.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import android.graphics.drawable.AnimationDrawable

data class QuestInfoDetailData(
    val conditionSubType: String? = null,
    val conditionType: String? = null,
    val conditionValue: String? = null,
    var deliverStatus: Long? = null,
    val deviceType: String? = null,
    var endDate: Long? = null,
    val expiredDate: Any? = null,
    val introduction: String? = null,
    val limitedGame: List<LimitedGame?>? = null,
    var progressValue: String? = null,
    val questId: Long? = null,
    val questName: String? = null,
    val questType: String? = null,
    val recordId: Any? = null,
    val redirectType: Long? = null,
    var rewardId: Long? = null,
    val rewardType: Long? = null,
    val rewardValue: Double? = null,
    val showIntroduction: Int? = null,
    val sort: Int? = null,
    val startDate: Long? = null,
    var status: Long? = null,
    /**
    任务类型，用于区分不同时间类型的任務
    0：基本任務
    1：每日任務
    2：限时任務
    3：每周任務
    4：每月任務
     * */
    var timeType: Int? = null,
    val questLabel: String? = null,
    val recordIdV2: String? = null,
    var rewardIdV2: String? = null,
    val extParams: ExtParams? = null,
    val firstRechTier: FirstRech? = null,
    var isRead: Boolean = true,
    val garreLinInfo: QuestGarreLinInfo? = null,
    val voucher: QuestVoucherInfo? = null,
    /**
     * 圖片路徑
     */
    val imgPath: String? = null,
) {

    /**
     * Lazy, so the string is mapped only on first read; conditionType is a val, so the cached
     * value cannot go stale.
     */
    val conditionTypeEnum by lazy {
        ConditionType.toEnum(conditionType)
    }
    val conditionSubTypeFundEnum by lazy {
        // The when has no else branch, so a new ConditionType constant stops this compiling until
        // it is handled here; for INFORMATION or an unmapped type the sub-type is null even when
        // conditionSubType is set.
        when (conditionTypeEnum) {
            ConditionType.FUND -> ConditionSubType.toEnum(conditionSubType)
            ConditionType.INFORMATION,
            null,
                -> null
        }
    }
    val redirectTypeEnum by lazy { RedirectType.toEnum(redirectType) }
    /**
     * Unlike its neighbours this is computed eagerly during construction, so RewardType.toEnum
     * runs for every instance.
     */
    val rewardTypeEnum = RewardType.toEnum(rewardType)

    // Resolved once from the time type given at construction
    val taskType =
        when (timeType) {
            0 -> TaskType.BASIC
            1 -> TaskType.DAILY
            2 -> TaskType.LIMITED_TIME
            3 -> TaskType.WEEKLY
            4 -> TaskType.MONTHLY
            else -> null
        }
    val taskOverallStatusType: TaskOverallStatus
        get() =
            when (val status = TaskStatus.toEnum(status)) {
                TaskStatus.TODO,
                null,
                    -> TaskOverallStatus.GET_TASK

                TaskStatus.IN_PROGRESS -> TaskOverallStatus.TODO

                // Both whens list every constant with no else, so a new TaskStatus or
                // DeliverStatus value must be mapped here before the code compiles.
                TaskStatus.COMPLETED ->
                    when (DeliverStatus.toEnum(deliverStatus)) {
                        null,
                        DeliverStatus.PENDING,
                            -> TaskOverallStatus.IN_PROGRESS

                        DeliverStatus.CLAIMABLE -> TaskOverallStatus.CLAIMABLE
                        DeliverStatus.COMPLETED,
                        DeliverStatus.DELIVERING,
                            -> TaskOverallStatus.COMPLETED

                        DeliverStatus.EXPIRED -> TaskOverallStatus.EXPIRED
                        DeliverStatus.REJECTED -> TaskOverallStatus.REJECTED
                    }

            }

    val isUnFinished: Boolean
        get() = taskOverallStatusType == TaskOverallStatus.GET_TASK ||
                taskOverallStatusType == TaskOverallStatus.TODO


    @Transient
    var animationDrawable: AnimationDrawable? = null
    @Transient
    var singleAnimationDrawable: AnimationDrawable? = null
    @Transient
    var categoryHead: String? = null
    @Transient
    var categoryType: PopupCategoryType? = null
    @Transient
    var isExpand: Boolean = false

    // Only the fields up to timeType take part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact runtime class must match, and a null argument fails here because
        // other?.javaClass is then null.
        if (QuestInfoDetailData::class.java != other?.javaClass) return false

        other as QuestInfoDetailData

        // Fields after timeType, such as isRead, imgPath or voucher, are not compared, so two
        // entries that differ only there are equal.
        if (conditionSubType != other.conditionSubType) return false
        if (conditionType != other.conditionType) return false
        if (conditionValue != other.conditionValue) return false
        if (deliverStatus != other.deliverStatus) return false
        if (deviceType != other.deviceType) return false
        if (endDate != other.endDate) return false
        if (expiredDate != other.expiredDate) return false
        if (introduction != other.introduction) return false
        if (limitedGame != other.limitedGame) return false
        if (progressValue != other.progressValue) return false
        if (questId != other.questId) return false
        if (questName != other.questName) return false
        if (questType != other.questType) return false
        if (recordId != other.recordId) return false
        if (redirectType != other.redirectType) return false
        if (rewardId != other.rewardId) return false
        if (rewardType != other.rewardType) return false
        if (rewardValue != other.rewardValue) return false
        if (showIntroduction != other.showIntroduction) return false
        if (sort != other.sort) return false
        if (startDate != other.startDate) return false
        if (status != other.status) return false
        if (timeType != other.timeType) return false

        return true
    }

    /**
     * Mixes the same 23 fields in the same order as equals, starting from 0 for a null
     * conditionSubType and multiplying by 31 at each step, so equal objects hash equal. Because
     * deliverStatus, endDate, progressValue, rewardId, status and timeType are var, changing one
     * after the object is stored in a hash set or used as a map key changes its hash, and lookups
     * then miss it.
     */
    override fun hashCode(): Int {
        var result = conditionSubType?.hashCode() ?: 0
        result = 31 * result + (conditionType?.hashCode() ?: 0)
        result = 31 * result + (conditionValue?.hashCode() ?: 0)
        result = 31 * result + (deliverStatus?.hashCode() ?: 0)
        result = 31 * result + (deviceType?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + (expiredDate?.hashCode() ?: 0)
        result = 31 * result + (introduction?.hashCode() ?: 0)
        result = 31 * result + (limitedGame?.hashCode() ?: 0)
        result = 31 * result + (progressValue?.hashCode() ?: 0)
        result = 31 * result + (questId?.hashCode() ?: 0)
        result = 31 * result + (questName?.hashCode() ?: 0)
        result = 31 * result + (questType?.hashCode() ?: 0)
        result = 31 * result + (recordId?.hashCode() ?: 0)
        result = 31 * result + (redirectType?.hashCode() ?: 0)
        result = 31 * result + (rewardId?.hashCode() ?: 0)
        result = 31 * result + (rewardType?.hashCode() ?: 0)
        result = 31 * result + (rewardValue?.hashCode() ?: 0)
        // An Int's hash is its own value, so the number is added directly; null counts as 0, as
        // for the other fields.
        result = 31 * result + (showIntroduction ?: 0)
        result = 31 * result + (sort ?: 0)
        result = 31 * result + (startDate?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (timeType?.hashCode() ?: 0)
        return result
    }
}
