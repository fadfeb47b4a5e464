package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The third-party rebates the user can claim, one row per game maker. */
class GetThirdRebateOutput : BaseResponseData() {
    var rows: List<ThirdRebateEntity>? = null
}
