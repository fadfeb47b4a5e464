/*
 * Maps integer status codes to product review and shipping states and looks a state up from its
 * code.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

enum class ProductStatus(val code: Int) {
    PENDING_REVIEW(0), // 待审核
    APPROVED(1), // 审核通过
    REJECTED(2), // 审核未通过
    NOT_SHIPPED(3), // 未发货
    SHIPPED(4), // 已发货
    CANCEL(5); // 已取消


    companion object {
        /**
         * Built once, on the first toEnum call.
         */
        private val typeCodeMap: Map<Int, ProductStatus> by lazy {
            entries.associateBy { it.code }
        }

        /**
         * Returns null for a null or unknown code, e.g. 4 gives SHIPPED and 9 gives null.
         */
        fun toEnum(typeCode: Int?): ProductStatus? {
            return typeCode?.let { typeCodeMap[it] }
        }
    }
}
