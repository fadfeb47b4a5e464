package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * The points mall's index: the member's points and the points about to expire, the rules, the
 * banners, the limited-time and all products with their categories, the latest redemptions, and
 * whether the member is blocked from redeeming (1).
 */
class ProductIndex(
    val points: Double? = null,
    val expiredPoints: ExpiredPoints? = null,
    val pointRule: PointRule? = null,
    val images: List<Image>? = null,
    val limitProducts: List<Product>? = null,
    val products: List<Product>? = null,
    val productCateVO: List<ProductCateVO>? = null,
    val redeemNotifies: MutableList<RedeemNotify>? = null,
    val blocked: Int? = null
) {
}
