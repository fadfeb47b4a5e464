/*
 * Gives the general and recommended promotion categories their integer codes, 100 and 200.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion

enum class PromotionType(val type: Int) {
    /**常规活动*/
    GENERAL(100),

    /**推荐活动*/
    RECOMMENDED(200),
}
