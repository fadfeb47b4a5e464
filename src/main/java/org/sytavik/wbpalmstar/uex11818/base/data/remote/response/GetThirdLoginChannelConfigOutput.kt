package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The third-party login channels (thirdChannel "1" Google, "2" Facebook) and their app keys. */
class GetThirdLoginChannelConfigOutput : BaseResponseData() {
    var rows: List<Data>? = null

    class Data {
        var thirdChannel: String? = null
        var appId: String? = null
        var clientToken: String? = null
        var isEnable: Boolean = false
    }
}
