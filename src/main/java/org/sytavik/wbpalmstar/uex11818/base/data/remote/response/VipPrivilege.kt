package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/** One VIP level's privileges: the growth it needs, and status "1" when the level is in use. */
class VipPrivilege {
    var vipId: String = "0"
    var status: String? = null
    var levelUpgradeRequireValue: String? = null
}
