/*
 * Closed set of road-map lottery types: singleton objects First through Sixth, Sum, FirstOfThree
 * and LastOfThree, plus DragonTiger, the only case carrying data, so a when over it can be
 * exhaustive.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.common

sealed class RoadMapLotteryType {

    /**
     * As a data class, two instances with the same small and big values are equal and share a hash
     * code.
     */
    data class DragonTiger(
        val small: Int,
        val big: Int
    ) : RoadMapLotteryType()

    data object First : RoadMapLotteryType()

    data object Second : RoadMapLotteryType()

    data object Third : RoadMapLotteryType()

    data object Fourth : RoadMapLotteryType()

    data object Fifth : RoadMapLotteryType()

    data object Sixth : RoadMapLotteryType()

    data object Sum : RoadMapLotteryType()

    data object FirstOfThree : RoadMapLotteryType()

    data object LastOfThree : RoadMapLotteryType()
}
