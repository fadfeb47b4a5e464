/*
 * Lists the kinds of road-map cell. fromOrdinal rebuilds its lookup map on every call and returns
 * null for ordinals outside 0 to 7.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

enum class CasinoRoadMapItemType {
    EMPTY,
    SOLID_CIRCLE,
    BACCARAT, // 百家乐
    DICE, // 骰宝
    BIG_SMALL_SUMMARY,
    BIG_SMALL_POINT,
    FISH_SHRIMP_CRAB,
    ROULETTE,
    ;

    companion object {
        fun fromOrdinal(ordinal: Int) = entries.associateBy { it.ordinal }[ordinal]
    }
}
