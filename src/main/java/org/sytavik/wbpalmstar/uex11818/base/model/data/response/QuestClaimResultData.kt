/*
 * Holds the result of claiming a quest reward and lets it pass between Android components as a
 * Parcelable. writeToParcel stores each of the four nullable fields as an int flag, 0 for null and
 * 1 for present, followed by the value only when it is present. CREATOR.createFromParcel reads the
 * fields back in the same order. For example, awardAmount = null and bonusAmount = 2.5 are written
 * as 0, then 1 and 2.5.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 任务领奖结果
 *
 * @property awardAmount 领奖金额
 * @property bonusAmount 里程积分
 * @property voucherCount 返水劵
 * @property betTokenCount 打码量
 */
data class QuestClaimResultData(
    val awardAmount: Double? = null,
    val bonusAmount: Double? = null,
    val voucherCount: Int? = null,
    val betTokenCount: Int? = null,
) : Parcelable {

    /**
     * Returns 0 because no field carries a file descriptor or other special object.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (awardAmount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(awardAmount)
        }

        if (bonusAmount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(bonusAmount)
        }

        if (voucherCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(voucherCount)
        }

        if (betTokenCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(betTokenCount)
        }

    }

    companion object CREATOR : Parcelable.Creator<QuestClaimResultData> {
        override fun createFromParcel(parcel: Parcel): QuestClaimResultData {
            // Kotlin evaluates the arguments left to right, so the reads follow the order in which
            // writeToParcel wrote the fields. Any flag other than 0 is read as present.
            return QuestClaimResultData(
                parcel.readInt().let {
                    if (it == 0) null else parcel.readDouble()
                },
                parcel.readInt().let {
                    if (it == 0) null else parcel.readDouble()
                },
                parcel.readInt().let {
                    if (it == 0) null else parcel.readInt()
                },
                parcel.readInt().let {
                    if (it == 0) null else parcel.readInt()
                },
            )
        }

        override fun newArray(size: Int): Array<QuestClaimResultData?> {
            return arrayOfNulls(size)
        }
    }
}
