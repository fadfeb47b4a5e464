/*
 * Maps server game keys to a fixed set of casino game categories, each holding an icon and a label
 * resource for display. Lookup goes through the companion's key table, and an unknown key yields
 * no category.
 */
package org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu.video

import org.sytavik.wbpalmstar.uex11818.R

sealed class GameType(val iconRes: Int, val labelRes: Int) {

    private val lowerName by lazy { this::class.java.simpleName.lowercase() }

    data object RongHo : GameType(R.mipmap.ic_home_category_macao_rong_ho, R.string.casino_macao_title_rong_ho)

    data object XocDia : GameType(R.mipmap.ic_home_category_macao_detail, R.string.casino_macao_title_xoc_dia)

    /**
     * Uses the same icon as TaiXiu, so only the label tells the two apart on screen.
     */
    data object LuckyTaiXiu : GameType(R.mipmap.ic_home_category_macao_hu, R.string.casino_macao_title_lucky_tai_xiu)

    data object TaiXiu : GameType(R.mipmap.ic_home_category_macao_hu, R.string.casino_macao_title_tai_xiu)

    data object Baccarat : GameType(R.mipmap.ic_home_category_macao_baccarat, R.string.casino_macao_title_baccarat)

    data object SexyBaccarat : GameType(R.mipmap.ic_home_category_macao_sexy_baccarat, R.string.casino_macao_title_sexy_baccarat)

    data object LuckyXocDia : GameType(R.mipmap.ic_home_category_macao_detail, R.string.casino_macao_title_lucky_xoc_dia)

    companion object {

        /**
         * The key is lowercased before matching, so "SicBo" becomes "sicbo" and returns TaiXiu; a
         * null or unlisted key returns null.
         */
        fun fromKey(key: String?) = when (key?.lowercase()) {
            "dragontiger" -> RongHo

            "xocdia" -> XocDia

            "luckysicbo" -> LuckyTaiXiu

            "sicbo" -> TaiXiu

            "baccarat" -> Baccarat

            "sexybaccarat" -> SexyBaccarat

            "luckyxocdia" -> LuckyXocDia

            else -> null
        }

    }

}
