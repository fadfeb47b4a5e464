/*
 * Two kinds of game a quest can be limited to, held by LimitedGame.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * 任务限定游戏的种类：自营彩票或三方游戏
 */
enum class LimitedGameType {
    LOTTERY,
    THIRD
}
