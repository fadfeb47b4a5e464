package app.brarorel

/** 分类项 */
data class BraroRelLotteryCategoryItem(
    val categoryName: String,
    val categoryItemList: List<GameFirmItem>,
)
