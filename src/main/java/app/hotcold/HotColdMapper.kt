package app.hotcold

/**
 * The draw history's hot/cold counts (LotteryViewModel.hotColdDataFlow: for each ball position,
 * how often each number came out) as the options of a play show them: option to count. The
 * road-map game draws one ball, so its options count the first position's numbers.
 */
object HotColdMapper {
    fun toNumberData(hotColdMap: Map<*, *>): Map<String, Int>? =
        (hotColdMap["1"] as? Map<*, *>)?.entries?.associate { (number, count) -> number.toString() to (count as? Int ?: 0) }

    fun toColorData(hotColdMap: Map<*, *>): Map<String, Int>? = toNumberData(hotColdMap)
}
