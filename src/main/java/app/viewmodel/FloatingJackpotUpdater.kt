/*
 * Pushes the floating jackpot list from the response data into JackpotDataManager.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.JackpotDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.Data

class FloatingJackpotUpdater(val data: Data) {

    suspend operator fun invoke() {
        // A missing thirdGamesInfo or list still leads to setData, with an empty list.
        val floatingJackpot = data.thirdGamesInfo?.floatingJackpot ?: emptyList()
        JackpotDataManager.setData(floatingJackpot)
    }
}
