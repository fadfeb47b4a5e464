/*
 * Names the integer status codes 1 to 5 and maps a raw code back to its constant.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

enum class ReturnEventStatus(val code: Int) {

    //未达成 1
    NOT_ACHIEVED(1),

    //"待审核" 2
    PENDING_REVIEW(2),

    //"已拒绝" 3
    REJECTED(3),

    //"可领取" 4
    READY_FOR_CLAIM(4),

    //"已领取" 5
    CLAIMED(5);

    companion object {
        private val typeCodeMap: Map<Int, ReturnEventStatus> by lazy {
            ReturnEventStatus.entries.associateBy { it.code }
        }

        /**
         * Returns null for a null or unlisted code: toEnum(4) gives READY_FOR_CLAIM, and toEnum(0)
         * gives null.
         */
        fun toEnum(typeCode: Int?): ReturnEventStatus? {
            return typeCode?.let { typeCodeMap[it] }
        }
    }
}
