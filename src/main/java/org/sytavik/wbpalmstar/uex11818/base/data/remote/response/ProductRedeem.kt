package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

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
)
