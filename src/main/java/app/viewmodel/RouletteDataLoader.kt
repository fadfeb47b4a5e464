/*
 * Copies a roulette response into PromotionManager: its play count becomes the draw times and its
 * payload the roulette data, and both are null when missing.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteOutput

internal class RouletteDataLoader {
    suspend fun load(rouletteOutput: RouletteOutput?) {
        val drawTimes = rouletteOutput?.t?.playTimes
        PromotionManager.setDrawTimes(drawTimes)
        PromotionManager.setRouletteData(rouletteOutput?.t)
    }
}
