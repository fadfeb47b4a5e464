/*
 * Publishes the floating jackpot list from the given data to JackpotDataManager, using an empty
 * list when the game info or the list is missing.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.JackpotDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.Data

internal class JackpotLoadTask(private val data: Data) {
    suspend fun load() {
        val list = data.thirdGamesInfo?.floatingJackpot ?: emptyList()
        JackpotDataManager.setData(list)
    }
}
