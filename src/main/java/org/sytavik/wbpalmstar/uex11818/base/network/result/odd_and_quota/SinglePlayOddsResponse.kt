package org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.result.PlayOddsData

/** The plays whose odds are set one by one, one row per play. */
class SinglePlayOddsResponse : BaseResponseData() {
    var rows: List<PlayOddsData>? = null
}
