/*
 * Voucher details that Android can pass in a Parcel. writeToParcel and Creator.createFromParcel
 * must handle the fields in the same order. Each nullable number is stored as an int flag, 0 for
 * null or 1 for present, followed by the value only when present.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import android.os.Parcel
import android.os.Parcelable

data class QuestVoucherInfo(
    val name: String?,
    val firmType: String?,
    val firmCode: String?,
    val firmName: String?,
    val count: Int?,
    val amount: Double?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
        dest.writeString(this.firmType)
        dest.writeString(this.firmCode)
        dest.writeString(this.firmName)
        // With count null only 0 is written; with count 5 the parcel gets 1 and then 5.
        if (this.count == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.count)
        }
        if (this.amount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(this.amount)
        }
    }

    class Creator : Parcelable.Creator<QuestVoucherInfo> {
        override fun createFromParcel(source: Parcel): QuestVoucherInfo {
            // Arguments are evaluated in order, so each flag is read before its value, and a 0
            // flag reads no value.
            return QuestVoucherInfo(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                if
                        (source.readInt() == 0) null else source.readInt(),
                if
                        (source.readInt() == 0) null else source.readDouble()
            )
        }

        override fun newArray(size: Int): Array<QuestVoucherInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Android looks up the static CREATOR field by name when it rebuilds a Parcelable.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuestVoucherInfo> = Creator()
    }
}
