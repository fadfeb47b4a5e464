package org.sytavik.wbpalmstar.uex11818.base.data.local.entity

import java.io.Serializable

/**
 * One play category of a Vietnamese lottery category, as its board config lists it
 * (assets game_config/<cateCode>.json): the category's code and its sub plays.
 */
data class GardeLixConfigDetail(
    val cateNameCode: String? = null,
    val subPlayInfoArray: List<SubPlayInfo>? = null,
) : Serializable {

    /**
     * A sub play of the category: its code and shown name, how many digits a number has, how many
     * numbers make one bet ([playDigitsNum]) and whether a selection counts as combinations
     * ([isNeedCambK]: n chosen give C(n, playDigitsNum) bets).
     */
    data class SubPlayInfo(
        val subPlayNameCode: String? = null,
        val subPlayNameForDisplay: String? = null,
        val digits: Int? = null,
        val playDigitsNum: Long? = null,
        val isNeedCambK: Boolean? = null,
        val isShowDigitsPlay: Boolean? = null,
        val isShowQuickPlay: Boolean? = null,
        val isShowInputPlay: Boolean? = null,
        val isHot: Boolean? = null,
    ) : Serializable {
        /** The play category the sub-play was picked under (PlayCateAdapter sets it on a tap). */
        var cateCode: String? = null
    }
}
