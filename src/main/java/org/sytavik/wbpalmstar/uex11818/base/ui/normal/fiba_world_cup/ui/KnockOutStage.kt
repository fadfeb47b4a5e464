/*
 * Tells a regular knockout match apart from the final and the third-place match.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui

enum class KnockOutStage {
    NORMAL,   // 普通淘汰赛
    FINAL,    // FIFA决赛
    THIRD,    // FIFA小决赛（季军赛）
}
