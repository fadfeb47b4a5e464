/*
 * Carries a points rule's recharge and valid-bet fields and lets it be passed between Android
 * components as a Parcelable. The fields are written to the Parcel in declaration order, and
 * CREATOR reads them back in exactly that order, so changing a field means changing both methods
 * together.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import android.os.Parcel
import android.os.Parcelable

data class PointRule(
        val rechMoney: String?,
        val rechPoint: String?,
        val rechStatus: Int?,
        val validBet: String?,
        val validBetPoint: String?,
        val validBetStatus: Int?,
        var clearTime: String?,
        var protectPeriod: String?
) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(rechMoney)
        parcel.writeString(rechPoint)
        // nullable ints are written as a presence flag followed by the value
        if (rechStatus == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // Smart cast to Int works here because rechStatus is a val.
            parcel.writeInt(rechStatus)
        }
        parcel.writeString(validBet)
        parcel.writeString(validBetPoint)
        if (validBetStatus == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(validBetStatus)
        }

        // clearTime and protectPeriod are var, so their values at write time are what get sent.
        parcel.writeString(clearTime)
        parcel.writeString(protectPeriod)
    }

    companion object CREATOR : Parcelable.Creator<PointRule> {
        override fun createFromParcel(parcel: Parcel): PointRule {
            return PointRule(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<PointRule?> {
            return arrayOfNulls(size)
        }
    }
}
