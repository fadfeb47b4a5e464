/*
 * Handles a tap on a mini-game chip by storing the tapped item's mini-game code as the last game
 * code in GameConfigManager, then sending the current activity to the lottery game page.
 */
package org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu

import listener.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.currentActivity
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import util.navigateToMain

class MiniGameClickHandler : ChipClickListener<Any?> {

    override fun onItemClick(it: Any?) {
        handleClick(it as HomeTabPageData?)
    }

    fun handleClick(it: HomeTabPageData?) {
        val itemPage = it
        // run is reached without a safe call, so a null item, mini-game or code still stores null
        // and still navigates.
        itemPage?.miniGame?.code.run {
            GameConfigManager.setLastGameCode(this)
            currentActivity().navigateToMain(
                NavPage.Main.LotteryGame()
            )
        }
    }

}
