/*
 * Moshi-generated user info answer extending BaseOutput. Its t holds the user's id, name, level,
 * nickname and icon, plus a BetInfo with liked game ids and total money.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput

@JsonClass(generateAdapter = true)
class BetUserInfoOutput : BaseOutput() {
    var t: BetUserInfoOutput.TClass? = null

    @JsonClass(generateAdapter = true)
    class BetInfo {
        var likeGameIds: MutableList<String>? = null
        var totalMoney: String? = null
    }

    @JsonClass(generateAdapter = true)
    class TClass {
        var userId: String? = null
        var userName: String? = null
        var userLevelId: String? = null
        var userLevelCode: String? = null
        var nickName: String? = null
        var iconUrl: String? = null
        /**
         * Defaults to an empty BetInfo, so it stays non-null even when the key is absent.
         */
        var betInfo: BetUserInfoOutput.BetInfo = BetInfo()
    }
}
