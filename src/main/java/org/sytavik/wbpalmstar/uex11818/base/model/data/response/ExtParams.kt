package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * 任务的扩展参数：首充任务的各档位
 */
data class ExtParams(
    val firstRech: List<FirstRech>? = null
)
