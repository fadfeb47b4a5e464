package app.brarorel

/** 分类分组 */
data class BraroRelCategoryGroup(
    val category: String,
    val games: List<GameFirmItem>,
)
