/*
 * Three menu category kinds: GAME, THIRD_GAME and SERVICE.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity

enum class MenuCategoryType {
    GAME,THIRD_GAME,SERVICE
}
