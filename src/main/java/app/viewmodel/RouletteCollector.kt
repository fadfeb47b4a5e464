/*
 * Stores the roulette payload and its playTimes as draw times in PromotionManager. A null output
 * or payload sets both to null.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteOutput

private suspend fun HomeViewModel2.collectRoulette(output: RouletteOutput?) {
    val drawCount = output?.t?.playTimes
    PromotionManager.setDrawTimes(drawCount)
    PromotionManager.setRouletteData(output?.t)
}
