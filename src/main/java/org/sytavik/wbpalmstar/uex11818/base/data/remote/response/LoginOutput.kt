package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The answer of a login, registration or token check: the session's login data in t. */
class LoginOutput : BaseResponseData() {
    var t: Data? = null

    /**
     * The signed-in user as the login answer gives it: the session token, the account's ids and
     * names, its avatar, its VIP level (rechLevel) and testFlag (1 for a guest's trial session).
     */
    class Data {
        var token: String? = null
        var userId: Long? = null
        var userName: String? = null
        var nickName: String? = null
        var fullName: String? = null
        var iconUrl: String? = null
        var platformId: Int? = null
        var platformCode: String? = null
        var rechLevel: String? = null
        var testFlag: Int? = null
        var userType: Int? = null
        var password: String? = null
    }
}
