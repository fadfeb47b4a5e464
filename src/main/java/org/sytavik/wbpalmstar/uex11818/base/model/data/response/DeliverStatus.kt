package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * 奖励派发状态（服务端 deliverStatus）
 */
enum class DeliverStatus(val code: Long) {
    /** 待审核 */
    PENDING(0),

    /** 可领取 */
    CLAIMABLE(1),

    /** 派发中 */
    DELIVERING(2),

    /** 已领取 */
    COMPLETED(3),

    /** 已过期 */
    EXPIRED(4),

    /** 已拒绝 */
    REJECTED(5);

    companion object {
        private val codeMap by lazy { entries.associateBy { it.code } }

        /** A null or unknown code gives null. */
        fun toEnum(code: Long?): DeliverStatus? = code?.let { codeMap[it] }
    }
}
