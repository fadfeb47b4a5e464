package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * 资金类（ConditionType.FUND）任务的条件子类型
 */
enum class ConditionSubType(val code: String) {
    /** 充值 */
    RECHARGE("R"),

    /** 首充 */
    FIRST_RECHARGE("FR"),

    /** 投注 */
    BET("B");

    companion object {
        private val codeMap by lazy { entries.associateBy { it.code } }

        /** A null or unknown code gives null. */
        fun toEnum(code: String?): ConditionSubType? = code?.let { codeMap[it] }
    }
}
