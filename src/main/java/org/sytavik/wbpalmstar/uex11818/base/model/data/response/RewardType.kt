package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * 任务奖励类型（服务端 rewardType）
 */
enum class RewardType(val code: Long) {
    /** 奖金 */
    AWARD(1),

    /** 彩金 */
    BONUS(2),

    /** 免费旋转券（garreLinInfo） */
    VOUCHER(3),

    /** 投注券（voucher） */
    TOKEN(4);

    companion object {
        private val codeMap by lazy { entries.associateBy { it.code } }

        /** A null or unknown code gives null. */
        fun toEnum(code: Long?): RewardType? = code?.let { codeMap[it] }
    }
}
