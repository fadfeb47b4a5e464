package org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The user's own odds and quotas (after login), in t. */
class OddsAndQuotaOutput : BaseResponseData() {
    var t: OddsAndQuotaData? = null
}
