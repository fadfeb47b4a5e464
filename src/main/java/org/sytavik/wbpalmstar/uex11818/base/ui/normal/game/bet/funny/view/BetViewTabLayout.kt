/*
 * Sets a tab bar's minimum tab width from the game last opened. On construction it looks up that
 * game's id and checks it against three game groups in order. On the first match it converts a dp
 * width to pixels and writes it into a TabLayout field by reflection.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.view

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.tabs.TabLayout

import ex.ExtensionUtil

import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager

import app.chat.DensityUtils

class BetViewTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TabLayout(context, attrs, defStyle) {
    /**
     * Lazy, but first read in init, so the lookup runs during construction; it is null when no
     * game data is found for the last game code.
     */
    private val gameID by lazy { queryLastGameId() }

    init {
        if (ExtensionUtil.isWideTabGame(gameID)) {
            setTabMinWidth(32)
        } else if (ExtensionUtil.isNarrowTabGame(gameID)) {
            setTabMinWidth(20)
        } else if (ExtensionUtil.isCompactTabGame(gameID)) {
            setTabMinWidth(20)
        }
    }

    /**
     * 通过反射设置 Tab 的最小宽度（dp）
     */
    private fun setTabMinWidth(dp: Int) {
        val dpValue = DensityUtils.dpToPx(dp)
        // A missing or inaccessible field is only logged, leaving the default minimum width.
        try {
            val clazz = TabLayout::class.java
            val field = clazz.getDeclaredField("w")
            field.isAccessible = true
            field.set(this, dpValue)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    companion object {
        private fun queryLastGameId(): Long? {
            return GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId
        }
    }
}
