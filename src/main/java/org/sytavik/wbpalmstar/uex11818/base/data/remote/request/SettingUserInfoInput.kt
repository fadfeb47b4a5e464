package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

/**
 * The user's deposit or withdrawal details to set: only the fields given are sent (null ones are
 * left out), with the fund password as its MD5.
 */
class SettingUserInfoInput {
    var fullName: String? = null
    var fundPwd: String? = null
    var phone: String? = null
    var email: String? = null
    var qq: String? = null
    var wechat: String? = null
}
