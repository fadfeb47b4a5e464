/*
 * Carries a points-mall product between screens as a Parcelable: writeToParcel flattens each field
 * in a fixed order, and CREATOR.createFromParcel reads them back in that same order into a new
 * Product. Nullable numbers go through writeValue and readValue so a null survives the trip. The
 * three Boolean flags travel as ints. The image list and the voucher are nested parcelables,
 * rebuilt by Image.CREATOR and by QuestVoucherInfo's class loader.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import android.os.Parcel
import android.os.Parcelable
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestVoucherInfo

/**
 * A product of the points mall. realPoints is the price in points now; points is the original
 * price, shown struck through while the product is on sale at discount percent off. cateId holds
 * the ids of its categories separated by commas.
 */
data class Product(
    val id: Int? = null,
    val name: String? = null,
    val desc: String? = null,
    val type: Int? = null,
    val cateId: String? = null,
    val price: Double? = null,
    val points: String? = null,
    val realPoints: String? = null,
    val discount: Double? = null,
    val isOnSale: Boolean = false,
    val stock: Int? = null,
    val isLimitPurchase: Boolean = false,
    val isStart: Boolean = true,
    val limitSaleStart: Long? = null,
    val validCheckPercentage: Int? = null,
    val imgList: List<Image>? = null,
    val garreLinFirmCode: String? = null,
    val garreLinFirmName: String? = null,
    val garreLinUseCount: Int? = null,
    val voucher: QuestVoucherInfo? = null
) : Parcelable {

    /** The type code as an enum; null when absent or unknown. */
    val productType: ProductType?
        get() = ProductType.toEnum(type)

    /**
     * No file descriptors or other special objects are written, so the flags are 0.
     */
    override fun describeContents() = 0

    /**
     * The write order is the contract with createFromParcel: a field added here must be read at
     * the same position there, or every later value lands in the wrong field or fails its cast.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(desc)
        parcel.writeValue(type)
        parcel.writeString(cateId)
        parcel.writeValue(price)
        parcel.writeString(points)
        parcel.writeString(realPoints)
        parcel.writeValue(discount)
        // isOnSale true is written as 1 and read back as true only when the int is exactly 1;
        // isLimitPurchase and isStart follow the same rule.
        parcel.writeInt(if (isOnSale) 1 else 0)
        parcel.writeValue(stock)
        parcel.writeInt(if (isLimitPurchase) 1 else 0)
        parcel.writeInt(if (isStart) 1 else 0)
        parcel.writeValue(limitSaleStart)
        parcel.writeValue(validCheckPercentage)
        // writeTypedList marks a null list, so a null imgList is read back as null, not as an
        // empty list.
        parcel.writeTypedList(imgList)
        parcel.writeString(garreLinFirmCode)
        parcel.writeString(garreLinFirmName)
        parcel.writeValue(garreLinUseCount)
        parcel.writeParcelable(voucher, flags)
    }

    companion object CREATOR : Parcelable.Creator<Product> {
        /**
         * Loader handed to every readValue call below.
         */
        private val loader = Product::class.java.classLoader

        // Read back in exactly the order writeToParcel writes.
        override fun createFromParcel(parcel: Parcel): Product = Product(
            id = parcel.readValue(loader) as Int?,
            name = parcel.readString(),
            desc = parcel.readString(),
            type = parcel.readValue(loader) as Int?,
            cateId = parcel.readString(),
            price = parcel.readValue(loader) as Double?,
            points = parcel.readString(),
            realPoints = parcel.readString(),
            discount = parcel.readValue(loader) as Double?,
            isOnSale = parcel.readInt() == 1,
            stock = parcel.readValue(loader) as Int?,
            isLimitPurchase = parcel.readInt() == 1,
            isStart = parcel.readInt() == 1,
            limitSaleStart = parcel.readValue(loader) as Long?,
            validCheckPercentage = parcel.readValue(loader) as Int?,
            imgList = parcel.createTypedArrayList(Image.CREATOR),
            garreLinFirmCode = parcel.readString(),
            garreLinFirmName = parcel.readString(),
            garreLinUseCount = parcel.readValue(loader) as Int?,
            voucher = parcel.readParcelable(QuestVoucherInfo::class.java.classLoader)
        )

        /**
         * Array factory the framework uses when unparceling arrays of Product.
         */
        override fun newArray(size: Int): Array<Product?> = arrayOfNulls(size)
    }
}
