package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** One page of the bonuses to collect; total is the count of all of them. */
class BonusCollectOutput : BaseResponseData() {
    var rows: List<BonusCollectActivity>? = null
}
