/*
 * Converts ProductRedeem to and from a JSON object with 25 keys, from addTime to voucher, all read
 * as nullable values. fromJson reads each recognised key into a local. For 20 of those keys it
 * also clears a bit in mask0 to record that the key appeared, while the five garreLin keys leave
 * the mask untouched. After the object ends, the mask chooses the path: the Kotlin constructor is
 * called directly when every tracked key was present, and otherwise the defaults-aware constructor
 * is called by reflection so that it fills in absent keys. toJson writes all 25 keys in the same
 * order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestVoucherInfo

internal class ProductRedeemJsonAdapter(moshi: Moshi): JsonAdapter<ProductRedeem>() {
  
    /**
     * The position of each name is the index selectName returns. Indices 0 to 18 also clear mask
     * bits 0 to 18, and voucher at index 24 clears bit 24, so adding or moving a key shifts both
     * the when branches and the mask target checked after the loop.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("addTime",
        "count",
        "courier",
        "courierOrder",
        "customerAddress",
        "customerName",
        "customerPhone",
        "discount",
        "id",
        "points",
        "price",
        "productId",
        "productName",
        "productType",
        "status",
        "totalPoints",
        "imageUrl",
        "orderNo",
        "remark",
        "garreLinName",
        "garreLinFirmType",
        "garreLinFirmCode",
        "garreLinUseCount",
        "garreLinFirmName",
        "voucher")

    /**
     * One adapter per value type is shared by every field of that type, and each is built once
     * when this adapter is created.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "addTime")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "count")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "courier")
    private val nullableQuestVoucherInfoAdapter: JsonAdapter<QuestVoucherInfo?> = moshi.adapter(QuestVoucherInfo::class.java, emptySet<Annotation>(), "voucher")
  
    @Volatile
    private var constructorRef: Constructor<ProductRedeem>? = null
  
    override fun fromJson(reader: JsonReader): ProductRedeem {
      var addTime: Long? = null
      var count: Int? = null
      var courier: String? = null
      var courierOrder: String? = null
      var customerAddress: String? = null
      var customerName: String? = null
      var customerPhone: String? = null
      var discount: Int? = null
      var id: Int? = null
      var points: Int? = null
      var price: Int? = null
      var productId: Int? = null
      var productName: String? = null
      var productType: Int? = null
      var status: Int? = null
      var totalPoints: Int? = null
      var imageUrl: String? = null
      var orderNo: String? = null
      var remark: String? = null
      var garreLinName: String? = null
      var garreLinFirmType: String? = null
      var garreLinFirmCode: String? = null
      var garreLinUseCount: Int? = null
      var garreLinFirmName: String? = null
      var voucher: QuestVoucherInfo? = null
      // Every bit starts set. A bit is cleared as soon as its key is read, even when the value is
      // JSON null, so an explicit null replaces a default while a missing key keeps its bit set.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            addTime = nullableLongAdapter.fromJson(reader)
            mask0 = mask0 and 0x1.inv()
          }
          1 -> {
            count = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x2.inv()
          }
          2 -> {
            courier = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x4.inv()
          }
          3 -> {
            courierOrder = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x8.inv()
          }
          4 -> {
            customerAddress = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x10.inv()
          }
          5 -> {
            customerName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x20.inv()
          }
          6 -> {
            customerPhone = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x40.inv()
          }
          7 -> {
            discount = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x80.inv()
          }
          8 -> {
            id = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x100.inv()
          }
          9 -> {
            points = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x200.inv()
          }
          10 -> {
            price = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x400.inv()
          }
          11 -> {
            productId = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x800.inv()
          }
          12 -> {
            productName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x1000.inv()
          }
          13 -> {
            productType = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x2000.inv()
          }
          14 -> {
            status = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x4000.inv()
          }
          15 -> {
            totalPoints = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x8000.inv()
          }
          16 -> {
            imageUrl = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x10000.inv()
          }
          17 -> {
            orderNo = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x20000.inv()
          }
          18 -> {
            remark = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x40000.inv()
          }
          // The garreLin keys clear no bit, so whether they are present never changes which
          // constructor path runs; when they are absent, they are passed as null on either path.
          19 -> garreLinName = nullableStringAdapter.fromJson(reader)
          20 -> garreLinFirmType = nullableStringAdapter.fromJson(reader)
          21 -> garreLinFirmCode = nullableStringAdapter.fromJson(reader)
          22 -> garreLinUseCount = nullableIntAdapter.fromJson(reader)
          23 -> garreLinFirmName = nullableStringAdapter.fromJson(reader)
          24 -> {
            voucher = nullableQuestVoucherInfoAdapter.fromJson(reader)
            mask0 = mask0 and 0x1000000.inv()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // 0xfef80000 has bits 0 to 18 and bit 24 clear and all other bits set. Because bits 19 to 23
      // and 25 to 31 are never cleared, the two values match only when all 20 tracked keys were
      // seen. For example, JSON lacking remark leaves bit 18 set, so mask0 is 0xfefc0000 and the
      // reflective branch runs.
      if (mask0 == 0xfef80000.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        return ProductRedeem(
            addTime = addTime,
            count = count,
            courier = courier,
            courierOrder = courierOrder,
            customerAddress = customerAddress,
            customerName = customerName,
            customerPhone = customerPhone,
            discount = discount,
            id = id,
            points = points,
            price = price,
            productId = productId,
            productName = productName,
            productType = productType,
            status = status,
            totalPoints = totalPoints,
            imageUrl = imageUrl,
            orderNo = orderNo,
            remark = remark,
            garreLinName = garreLinName,
            garreLinFirmType = garreLinFirmType,
            garreLinFirmCode = garreLinFirmCode,
            garreLinUseCount = garreLinUseCount,
            garreLinFirmName = garreLinFirmName,
            voucher = voucher
        )
      } else {
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef ?:
            ProductRedeem::class.java.getDeclaredConstructor(
                java.lang.Long::class.java,
                java.lang.Integer::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                java.lang.Integer::class.java,
                java.lang.Integer::class.java,
                java.lang.Integer::class.java,
                java.lang.Integer::class.java,
                java.lang.Integer::class.java,
                String::class.java,
                java.lang.Integer::class.java,
                java.lang.Integer::class.java,
                java.lang.Integer::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                java.lang.Integer::class.java,
                String::class.java,
                QuestVoucherInfo::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
          // The constructor is stored only after a successful lookup; if getDeclaredConstructor
          // throws, nothing is cached and the next read tries again.
          this.constructorRef = it
        }
  
        // The arguments are the 25 fields in declaration order, then mask0 in the Integer.TYPE
        // slot, then null for the marker parameter, matching the signature looked up above. Set
        // bits in mask0 tell the constructor which parameters to replace with their defaults, so
        // the null locals for absent tracked keys are not used as values.
        return localConstructor.newInstance(
            addTime,
            count,
            courier,
            courierOrder,
            customerAddress,
            customerName,
            customerPhone,
            discount,
            id,
            points,
            price,
            productId,
            productName,
            productType,
            status,
            totalPoints,
            imageUrl,
            orderNo,
            remark,
            garreLinName,
            garreLinFirmType,
            garreLinFirmCode,
            garreLinUseCount,
            garreLinFirmName,
            voucher,
            mask0,
            null
        )
      }
    }
  

    /**
     * A null ProductRedeem throws instead of being written as JSON null, while null properties
     * inside it are passed on to the per-type adapters.
     */
    override fun toJson(writer: JsonWriter, value: ProductRedeem?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("addTime")
      // Keys are written in the same order and spelling as options, and that must stay true for
      // the JSON written here to be read back field for field.
      nullableLongAdapter.toJson(writer, value.addTime)
      writer.name("count")
      nullableIntAdapter.toJson(writer, value.count)
      writer.name("courier")
      nullableStringAdapter.toJson(writer, value.courier)
      writer.name("courierOrder")
      nullableStringAdapter.toJson(writer, value.courierOrder)
      writer.name("customerAddress")
      nullableStringAdapter.toJson(writer, value.customerAddress)
      writer.name("customerName")
      nullableStringAdapter.toJson(writer, value.customerName)
      writer.name("customerPhone")
      nullableStringAdapter.toJson(writer, value.customerPhone)
      writer.name("discount")
      nullableIntAdapter.toJson(writer, value.discount)
      writer.name("id")
      nullableIntAdapter.toJson(writer, value.id)
      writer.name("points")
      nullableIntAdapter.toJson(writer, value.points)
      writer.name("price")
      nullableIntAdapter.toJson(writer, value.price)
      writer.name("productId")
      nullableIntAdapter.toJson(writer, value.productId)
      writer.name("productName")
      nullableStringAdapter.toJson(writer, value.productName)
      writer.name("productType")
      nullableIntAdapter.toJson(writer, value.productType)
      writer.name("status")
      nullableIntAdapter.toJson(writer, value.status)
      writer.name("totalPoints")
      nullableIntAdapter.toJson(writer, value.totalPoints)
      writer.name("imageUrl")
      nullableStringAdapter.toJson(writer, value.imageUrl)
      writer.name("orderNo")
      nullableStringAdapter.toJson(writer, value.orderNo)
      writer.name("remark")
      nullableStringAdapter.toJson(writer, value.remark)
      writer.name("garreLinName")
      nullableStringAdapter.toJson(writer, value.garreLinName)
      writer.name("garreLinFirmType")
      nullableStringAdapter.toJson(writer, value.garreLinFirmType)
      writer.name("garreLinFirmCode")
      nullableStringAdapter.toJson(writer, value.garreLinFirmCode)
      writer.name("garreLinUseCount")
      nullableIntAdapter.toJson(writer, value.garreLinUseCount)
      writer.name("garreLinFirmName")
      nullableStringAdapter.toJson(writer, value.garreLinFirmName)
      writer.name("voucher")
      nullableQuestVoucherInfoAdapter.toJson(writer, value.voucher)
      writer.endObject()
    }
  

    /**
     * 35 is exactly the length of GeneratedJsonAdapter(ProductRedeem), so the builder never has to
     * grow.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ProductRedeem").append(')')
      }
}
