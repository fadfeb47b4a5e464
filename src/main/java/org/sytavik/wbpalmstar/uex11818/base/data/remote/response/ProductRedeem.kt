/*
 * A points-mall redemption record, decoded by Moshi and passed between screens as a Parcelable.
 * writeToParcel writes every field, strings included, through writeValue, and then writes the
 * voucher through writeParcelable. CREATOR.createFromParcel reads the fields back with readValue
 * in the same order and casts each one to its declared type. writeValue tags each value with its
 * type, so a null field comes back as null. Extension properties in ProductType.kt turn
 * productType and status into enums.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestVoucherInfo

@JsonClass(generateAdapter = true)
data class ProductRedeem(
    var addTime: Long? = null,
    var count: Int? = null,
    val courier: String? = null,
    val courierOrder: String? = null,
    val customerAddress: String? = null,
    val customerName: String? = null,
    val customerPhone: String? = null,
    val discount: Int? = null,
    var id: Int? = null,
    val points: Int? = null,
    val price: Int? = null,
    val productId: Int? = null,
    val productName: String? = null,
    val productType: Int? = null,
    var status: Int? = null,
    val totalPoints: Int? = null,
    val imageUrl: String? = null,
    var orderNo: String? = null,
    var remark: String? = null,
    val garreLinName: String? = null,
    val garreLinFirmType: String? = null,
    val garreLinFirmCode: String? = null,
    val garreLinUseCount: Int? = null,
    val garreLinFirmName: String? = null,
    val voucher: QuestVoucherInfo? = null
) : Parcelable {

    // Parcelable so the reward history can hand a redemption to the order details screen.
    override fun describeContents() = 0

    /**
     * The order here is the contract with createFromParcel: a new field must go at the same
     * position in both, or every value after it lands in the wrong field or fails its cast.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // addTime is a Long, so readValue returns a Long for it and the cast to Long? holds;
        // casting that value to Int? would throw ClassCastException.
        parcel.writeValue(addTime)
        parcel.writeValue(count)
        parcel.writeValue(courier)
        parcel.writeValue(courierOrder)
        parcel.writeValue(customerAddress)
        parcel.writeValue(customerName)
        parcel.writeValue(customerPhone)
        // discount is written from an Int, unlike Product's Double discount, so it must be read
        // back as Int?.
        parcel.writeValue(discount)
        parcel.writeValue(id)
        parcel.writeValue(points)
        parcel.writeValue(price)
        parcel.writeValue(productId)
        parcel.writeValue(productName)
        parcel.writeValue(productType)
        parcel.writeValue(status)
        parcel.writeValue(totalPoints)
        parcel.writeValue(imageUrl)
        parcel.writeValue(orderNo)
        parcel.writeValue(remark)
        parcel.writeValue(garreLinName)
        parcel.writeValue(garreLinFirmType)
        parcel.writeValue(garreLinFirmCode)
        parcel.writeValue(garreLinUseCount)
        parcel.writeValue(garreLinFirmName)
        // The voucher is written last; readParcelable rebuilds it with QuestVoucherInfo's class
        // loader, and a null voucher comes back as null.
        parcel.writeParcelable(voucher, flags)
    }

    companion object CREATOR : Parcelable.Creator<ProductRedeem> {
        /**
         * Loader handed to every readValue call below.
         */
        private val loader = ProductRedeem::class.java.classLoader

        // Read back in the order writeToParcel writes.
        override fun createFromParcel(parcel: Parcel): ProductRedeem = ProductRedeem(
            addTime = parcel.readValue(loader) as Long?,
            count = parcel.readValue(loader) as Int?,
            courier = parcel.readValue(loader) as String?,
            courierOrder = parcel.readValue(loader) as String?,
            customerAddress = parcel.readValue(loader) as String?,
            customerName = parcel.readValue(loader) as String?,
            customerPhone = parcel.readValue(loader) as String?,
            discount = parcel.readValue(loader) as Int?,
            id = parcel.readValue(loader) as Int?,
            points = parcel.readValue(loader) as Int?,
            price = parcel.readValue(loader) as Int?,
            productId = parcel.readValue(loader) as Int?,
            productName = parcel.readValue(loader) as String?,
            productType = parcel.readValue(loader) as Int?,
            status = parcel.readValue(loader) as Int?,
            totalPoints = parcel.readValue(loader) as Int?,
            imageUrl = parcel.readValue(loader) as String?,
            orderNo = parcel.readValue(loader) as String?,
            remark = parcel.readValue(loader) as String?,
            garreLinName = parcel.readValue(loader) as String?,
            garreLinFirmType = parcel.readValue(loader) as String?,
            garreLinFirmCode = parcel.readValue(loader) as String?,
            garreLinUseCount = parcel.readValue(loader) as Int?,
            garreLinFirmName = parcel.readValue(loader) as String?,
            voucher = parcel.readParcelable(QuestVoucherInfo::class.java.classLoader)
        )

        /**
         * Array factory the framework uses when unparceling arrays of ProductRedeem.
         */
        override fun newArray(size: Int): Array<ProductRedeem?> = arrayOfNulls(size)
    }
}
