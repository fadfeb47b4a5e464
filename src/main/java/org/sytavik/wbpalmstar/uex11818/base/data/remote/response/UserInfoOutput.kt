package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserInfoOutput : BaseOutput() {
    var t: UserInfoOutput.Data? = null

    @JsonClass(generateAdapter = true)
    class UserRebate {
        var gameCate: String? = null
        var cateId: Long? = null
        var rebate: Double? = null
    }

    class Data {
    }
}
