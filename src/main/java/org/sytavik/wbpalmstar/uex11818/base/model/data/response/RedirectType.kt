package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * 任务“去完成”的跳转目标（服务端 redirectType）
 */
enum class RedirectType(val code: Long) {
    /** 不跳转 */
    NONE(0),

    /** 充值页 */
    RECHARGE(1),

    /** 游戏 */
    GAME(2);

    companion object {
        private val codeMap by lazy { entries.associateBy { it.code } }

        /** A null or unknown code gives null. */
        fun toEnum(code: Long?): RedirectType? = code?.let { codeMap[it] }
    }
}
