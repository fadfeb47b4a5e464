package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/** One VIP level's privileges: the growth it needs, and status "1" when the level is in use. */
class VipPrivilege {
    var vipId: String = "0"
    var status: String? = null
    var levelUpgradeRequireValue: String? = null
    /** The level's rewards ("0" when the level gives none) and the growth each salary needs. */
    var levelUpPrize: String = "0"
    var weekSalary: String = "0"
    var weekSalaryRequireGrowthValue: String = "0"
    var monthSalary: String = "0"
    var monthSalaryRequireGrowthValue: String = "0"
    /** "1" when the level has a private customer service / speedy withdrawals. */
    var privateCustomerService: String = "0"
    var speedWithdraw: String = "0"
    /** The growth the level needs to keep it, when relegation is on. */
    var relegationRequireValue: String? = null
    /** Whether the VIP page shows this level (not from the server). */
    @Transient var isSelect: Boolean = false
}
