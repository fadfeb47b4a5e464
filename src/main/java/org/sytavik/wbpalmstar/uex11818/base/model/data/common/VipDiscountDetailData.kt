package org.sytavik.wbpalmstar.uex11818.base.model.data.common

/**
 * One row of a VIP level's privileges: its name, the requirement under it, its icon (a drawable
 * id) and its amount; [isEnable] is false when the level does not give it.
 */
class VipDiscountDetailData(
    val discountInformation: String,
    val depositRequired: String = "",
    val iconId: Int? = null,
    val discountAmount: String = "",
) {
    var isEnable: Boolean = true

    val title: String get() = discountInformation
    val subTitle: String get() = depositRequired
    val icon: String? get() = iconId?.toString()
    val value: String get() = discountAmount
}
