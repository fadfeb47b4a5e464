/*
 * Lists the three skin colours that funny-game bet views can take.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.enum_

enum class FunnySkinStyleType {
    /**
     * 默认蓝色皮肤
     */
    BLUE,

    /**
     * 绿色皮肤
     */
    GREEN,

    /*
     * 紫色皮肤
     */
    PURPLE
}
