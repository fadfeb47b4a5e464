/*
 * Reads t into Data: a wdRate Double and a mutable list of UserActivity entries.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserWdActivityOutput : BaseOutput() {
    var t: UserWdActivityOutput.Data? = null

    @JsonClass(generateAdapter = true)
    class Data {
        var wdRate: Double? = null
        var userAcList: MutableList<UserWdActivityOutput.UserActivity>? = null
    }

    @JsonClass(generateAdapter = true)
    class UserActivity {
        var activityId: Long? = null
        var activityName: String? = null
        var activityDesc: String? = null
        /**
         * betMoney and nowBetMoney are text; parse both before comparing them.
         */
        var betMoney: String? = null
        var nowBetMoney: String? = null
        /**
         * firmNames is one string, not a list.
         */
        var firmNames: String? = null
    }
}
