/*
 * Timer callback that passes the response's t field to the service's convertData, and does nothing
 * when t is null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGameTablesResponse

class CasinoLobbyServiceTimerCallback(private val service: CasinoLobbyService) {

    suspend operator fun invoke(responseData: CasinoLobbyGameTablesResponse) {
        responseData.t?.let {
            service.convertData(it)
        }
    }
}
