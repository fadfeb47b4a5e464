package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * 任务标签（筛选用），"ALL" 为全部
 */
data class TaskLabel(
    val questLabel: String? = null,
    val sort: Int? = null
) {
    /** Selection state of the label chip (view state only). */
    @Transient
    var isSelected: Boolean = false
}
