/*
 * Parses the user answer: t becomes Data, the profile, whose userRebateList holds UserRebate
 * entries.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserInfoOutput : BaseOutput() {
    var t: UserInfoOutput.Data? = null

    /**
     * A rebate Double labelled by the gameCate text and the cateId number.
     */
    @JsonClass(generateAdapter = true)
    class UserRebate {
        var gameCate: String? = null
        var cateId: Long? = null
        var rebate: Double? = null
    }

    /** The user's profile; the *VerifyStatus fields are "1" verified, "2" pending, "3" refused. */
    class Data {
        var userId: Long? = null
        var userName: String? = null
        var nickName: String? = null
        var iconUrl: String? = null
        var fullName: String? = null
        var fullNameVerifyStatus: String? = null
        var email: String? = null
        var emailVerifyStatus: String? = null
        var phone: String? = null
        var validPhone: String? = null
        var phoneVerifyStatus: String? = null
        var qq: String? = null
        var wechat: String? = null
        var dateOfBirth: String? = null
        var birthVerifyStatus: String? = null
        /**
         * updatePayPw and setted are Ints, while the status and bind flags around them are
         * strings; compare each in its own type.
         */
        var updatePayPw: Int? = null
        var setted: Int? = null
        var hideInfo: String? = null
        var isModfiyOdds: String? = null
        /**
         * The bind flags are text too, so compare them as strings.
         */
        var googleCodeKeyBindStatus: String? = null
        var googleBindStatus: String? = null
        var facebookBindStatus: String? = null
        var telegramBindStatus: String? = null
        var userLevelParam: Int? = null
        /**
         * Stays null when the key is absent; an empty list is a separate case.
         */
        var userRebateList: List<UserRebate>? = null
    }
}
