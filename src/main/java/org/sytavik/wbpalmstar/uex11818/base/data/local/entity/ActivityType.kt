/*
 * Lists activity kinds with two string codes each, an older type and a newer newType, and looks up
 * a kind by either code.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.local.entity

enum class ActivityType(val type: String, val newType: String) {
    PROMO_CODE("18", "502"),
    CONSTANTLY_EVENT("1", "503"),
    DAILY_LOGIN_EVENT("3", "504"),

    INVITE_FRIEND("4", ""),
    FIRST_RECHARGE_BONUS("5", ""),
    SMASH_GOLDEN_EGG("6", "505"),
    SIGN_UP_BONUS("7", "506"),
    ROULETTE_EVENT("8", "507"),
    RELIEF_EVENT("9", "508"),
    THIRD_GAME_MATCHES_EVENT("10", "509"),
    THIRD_PROFIT_EVENT("11", "510"),
    RECHARGE_BONUS("12", "501"),
    DEPOSIT_WEEKLY("13", "511"),
    LOTTERY_PERIOD("14", "512"),
    DOWNLOAD_ACTIVITY("15", "513"),
    RED_ENVELOPE_ACTIVITY("16", "514"),
    RETURN_EVENT("17", "515"),
    THIRD_REBATE("99", "");

    companion object {
        /**
         * Both lookups rebuild the map on each call and return null for an unknown code; where
         * several entries share a code, associateBy keeps the last.
         */
        fun fromNewType(newType:String) = ActivityType.entries.associateBy { it.newType }[newType]
        fun fromType(type:String) = ActivityType.entries.associateBy { it.type }[type]
    }
}
