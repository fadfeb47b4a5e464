package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * 任务状态（服务端 status）
 */
enum class TaskStatus(val code: Long) {
    /** 未领取任务 */
    TODO(0),

    /** 进行中 */
    IN_PROGRESS(1),

    /** 已完成 */
    COMPLETED(2);

    companion object {
        private val codeMap by lazy { entries.associateBy { it.code } }

        /** A null or unknown code gives null. */
        fun toEnum(code: Long?): TaskStatus? = code?.let { codeMap[it] }
    }
}
