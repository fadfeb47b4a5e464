/*
 * Maps each knockout-stage short code to a display string resource. findByCode is the lookup
 * StageTitleFormatter uses to turn a fixture's stageCode into a title.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.utils

import app.constants.StringRes

/**
 * 国际篮联世界杯淘汰赛阶段
 * 对应后端返回的英文短码
 *
 * @property code    后端英文短码
 * @property resId   对应的字符串资源 ID
 */
enum class KnockoutStage(
    val code: String,
    val resId: Int
) {
    ROUND_OF_32   ("R32",           StringRes.roundOf32),
    ROUND_OF_16   ("R16",           StringRes.roundOf16),
    QUARTER_FINALS("QF",            StringRes.quarterFinals),
    SEMI_FINALS   ("SF",            StringRes.semiFinals),
    THIRD_PLACE   ("THIRD_PLACE",   StringRes.thirdPlace),
    FINAL         ("FINAL",         StringRes.finalRound);

    /**
     * findByCode compares codes exactly and case-sensitively, so "qf" or a null code gives null,
     * which callers must handle.
     */
    companion object {
        /**
         * 根据后端返回的英文短码查找对应的 [KnockoutStage]
         * 未找到时返回 null
         */
        fun findByCode(code: String?): KnockoutStage? = entries.firstOrNull { it.code == code }
    }
}
