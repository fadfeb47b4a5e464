package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.enum_

/**
 * style holds a sparse integer code grouped by range: 0 to 15 for general layouts, the 50s for
 * HanoiK3 and the 100s for FSC. Codes must stay unique so they can be looked up.
 */
enum class FunnyGameDetailItemStyle(val style: Int) {
    TEXT_IMAGE_TYPE(0), //普通文本带图片

    XODI_TYPE(7), //xodi

    DW_TWO_ITEM_TYPE(8),

    ODD_LEFT_TOP_IMAGE_TYPE(9), // 单左上图片

    ODD_LEFT_TOP_TWO_IMAGE_TYPE(10), // 双左上图片

    WSHAICHW_IMAGE_TYPE(11), //特殊-单双左上图片

    ASS_THREE_ITEM_TYPE(12),
    K3_ITEM_TYPE(13),
    K3_QUANWEI_ITEM_TYPE(14),

    RH_TYPE(15),

    /**
     * Each HanoiK3 or FSC entry is paired with the play named in its trailing comment.
     */
    B_K3_ONE_LINE_FOUR_ITEM_TYPE(50),   // HanoiK3 decideNumber
    B_K3_ONE_LINE_SIX_ITEM_TYPE(51),    // HanoiK3 oneAloneGroupBigSmallSingle
    B_K3_TWO_LINE_SIX_ITEM_TYPE(52),    // HanoiK3 totalSizeSingleIdentical
    B_K3_QUANWEI_ITEM_TYPE(53),         // HanoiK3  diceTwoTwoOfASpecified
    B_K3_TWO_LINE_NUMBER_ITEM_TYPE(54), // HanoiK3 doubleSinglePaiZhaoHu
    B_K3_MULTI_LINE_TWO_DICE_ITEM_TYPE(55), // HanoiK3 allForSum
    B_K3_DZ_TWO_LINE_TWO_ITEM_TYPE(56), // HanoiK3 totalSizeSingleDuble

    B_FSC_ONE_LINE_FOUR_ITEM_TYPE(100),     // FSC decideNumber
    B_FSC_TWO_LINE_SIX_ITEM_TYPE(101),      // FSC oneAloneGroupBigSmallSingle
    B_FSC_MULTI_LINE_TWO_DICE_ITEM_TYPE(102),   // FSC allForSum
    B_FSC_DZ_TWO_LINE_TWO_ITEM_TYPE(103),       // FSC totalSizeSingleDuble
    B_FSC_QUANWEI_ITEM_TYPE(104)                // FSC  diceTwoTwoOfASpecified
}
