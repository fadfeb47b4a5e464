package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The answer to joining a quest: the quest's new status and delivery status. */
class JoinQuestData : BaseResponseData() {
    var t: Data? = null

    class Data {
        var status: Int? = null
        var deliverStatus: Int? = null
    }
}
