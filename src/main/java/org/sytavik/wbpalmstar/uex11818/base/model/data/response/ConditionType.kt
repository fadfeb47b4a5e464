/*
 * Maps a one-letter code to a ConditionType; an unknown or null code gives null.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

enum class ConditionType(val code: String) {
    /**
     * 信息类
     */
    INFORMATION("I"),

    /**
     * 资金类
     */
    FUND("F");

    companion object {
        /**
         * Built on first use and keyed by code, so "I" gives INFORMATION and "F" gives FUND.
         */
        private val typeCodeMap by lazy { values().associateBy { it.code } }

        fun toEnum(typeCode: String?): ConditionType? = typeCode?.let { typeCodeMap[it] }
    }
}
