package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import android.os.Parcel
import android.os.Parcelable

/**
 * An image of the points mall (banner or product picture): its path on the resource server and its
 * display order.
 */
data class Image(
    val path: String = "",
    val sort: Int? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeValue(sort)
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image =
            Image(parcel.readString().orEmpty(), parcel.readValue(Int::class.java.classLoader) as Int?)

        override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
    }
}
