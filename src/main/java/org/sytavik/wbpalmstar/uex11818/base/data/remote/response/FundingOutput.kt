/*
 * Holds a list of funding records returned by the server, with the success, msg and code fields
 * that FundingOutputJsonAdapter fills from BaseOutput.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FundingOutput : BaseOutput() {
    /**
     * This starts out as an empty list, so a response without rows still gives a list that is not
     * null.
     */
    var rows: MutableList<Data> = mutableListOf()

    /**
     * Every field can be null and starts as null, so any key missing from a row stays null.
     */
    @JsonClass(generateAdapter = true)
    class Data {
        var activityName: String? = null
        var addTime: String? = null
        var auditedAt: Long? = null
        var createdAt: Long? = null
        var getedAt: Long? = null
        var money: String? = null
        var orderNo: String? = null
        var prizeDesc: String? = null
        var prizeSpec: String? = null
        var prizeType: Int? = null
        var reason: String? = null
        var rewardStatus: Int? = null
        var tranType: String? = null
        var tranTypeName: String? = null
        var userId: String? = null
        var userName: String? = null
    }

}
