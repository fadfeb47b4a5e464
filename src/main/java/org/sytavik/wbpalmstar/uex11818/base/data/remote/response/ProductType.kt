package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * 商品类型（服务端 type / productType）
 */
enum class ProductType(val code: Int) {
    /** 彩金 */
    FUND(1),

    /** 实物，需要发货 */
    ITEM(2),

    /** 免费旋转券 */
    VOUCHER(3),

    /** 投注券 */
    TOKEN(4);

    companion object {
        private val codeMap by lazy { entries.associateBy { it.code } }

        /** A null or unknown code gives null. */
        fun toEnum(code: Int?): ProductType? = code?.let { codeMap[it] }
    }
}

/** The redemption's product type as an enum; null when absent or unknown. */
val ProductRedeem.productTypeEnum: ProductType?
    get() = ProductType.toEnum(productType)

/** The redemption's status as an enum; null when absent or unknown. */
val ProductRedeem.statusEnum: ProductStatus?
    get() = ProductStatus.toEnum(status)
