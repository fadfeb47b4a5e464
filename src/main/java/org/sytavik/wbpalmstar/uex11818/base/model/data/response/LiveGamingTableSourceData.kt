package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput

/**
 * The answer of /api/front/index/liveTable: the live casino tables, in the form the app config
 * keeps them (ConfigOutput.casinoLiveGamingTableList).
 */
class LiveGamingTableSourceData(
    val rows: List<ConfigOutput.CasinoLiveGamingTable>? = null
) : BaseOutput()
