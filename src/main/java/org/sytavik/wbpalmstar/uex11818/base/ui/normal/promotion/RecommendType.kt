/*
 * Gives the roulette and relief fund recommended promotions their integer codes, 208 and 209.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion

enum class RecommendType(val type: Int) {
    /**轮盘*/
    ROULETTE(208),

    /**赈济金*/
    RELIEF_FUND(209),
}
