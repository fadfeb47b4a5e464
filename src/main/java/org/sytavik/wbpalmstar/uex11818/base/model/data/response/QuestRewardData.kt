/*
 * Holds one quest reward as received in a response, plus a reward type enum derived once from the
 * raw rewardType code and an optional animation attached at runtime.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import android.graphics.drawable.AnimationDrawable

data class QuestRewardData(
    val questId: Long?,
    val questName: String?,
    val rewardId: Long?,
    val recordId: Long?,
    val rewardType: Long?,
    val rewardValue: Double?,
    var deliverStatus: Long?,
    val expiredDate: Long?,
    val showIntroduction: Int?,
    val introduction: String?,
    val questLabel: String?,
    val recordIdV2: String?,
    val rewardIdV2: String?,
    val garreLinInfo: QuestGarreLinInfo? = null,
    val voucher: QuestVoucherInfo? = null,
    val imgPath: String?
) {

    /**
     * Computed at construction from rewardType and declared outside the constructor, so equals,
     * hashCode, copy and toString ignore it.
     */
    val rewardTypeEnum = RewardType.toEnum(rewardType)

    /**
     * Marks the backing field transient, so serializers that honour that flag skip this
     * runtime-only drawable.
     */
    @Transient
    var animationDrawable: AnimationDrawable? = null
}
