/*
 * Lists the two chip kinds a funny-game bet can use.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.enum_

enum class FunnyGameChipType {
    NORMAL, //普通
    CUSTOM, //自定义
}
