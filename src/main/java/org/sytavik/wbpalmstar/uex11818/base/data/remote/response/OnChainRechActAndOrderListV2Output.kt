/*
 * Models the JSON response body that carries a list of default recharge activities together with a
 * list of on-chain recharge orders, with every value held in a mutable, nullable Moshi-bound
 * property. The outer class keeps its payload under the key "t". A RechActAndOrder splits that
 * payload into activities and orders. Each RechAct nests its BetSetting and Prize lists, and each
 * Prize nests a GarreLinConfigData. Orders point at activities only through the id strings in
 * rechargeActivityIds, so linking an order to its activities means matching those ids against
 * RechAct.id. A key missing from the JSON leaves the property at its default.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinConfigData

/**
 * Moshi resolves this class through OnChainRechActAndOrderListV2OutputJsonAdapter in the same
 * package. That adapter reads "t" plus the success, msg and code properties, which this class does
 * not declare and so gets from BaseOutput.
 */
@JsonClass(generateAdapter = true)
class OnChainRechActAndOrderListV2Output : BaseOutput() {
    /**
     * Stays null both when "t" is missing and when it is JSON null, so callers must null-check it
     * before reaching either list.
     */
    @Json(name = "t")
    var t: RechActAndOrder? = null

    @JsonClass(generateAdapter = true)
    class RechActAndOrder {
        @Json(name = "defaultActivities")
        var defaultActivities: MutableList<RechAct>? = null

        @Json(name = "onChainRechargeOrders")
        var onChainRechargeOrders: MutableList<Order>? = null
    }

    @JsonClass(generateAdapter = true)
    class Order {
        @Json(name = "orderNo")
        var orderNo: String? = null

        /**
         * Holds activity ids as strings, in the same form as RechAct.id, so an order can name
         * several activities or none.
         */
        @Json(name = "rechargeActivityIds")
        var rechargeActivityIds: MutableList<String>? = null

        /**
         * Money arrives as a string and must be parsed before any arithmetic. The same applies to
         * minRechargeMoney, feePercentage and the other string-typed amounts below.
         */
        @Json(name = "rechargeMoney")
        var rechargeMoney: String? = null
    }

    @JsonClass(generateAdapter = true)
    class RechAct {
        @Json(name = "auditType")
        var auditType: String? = null

        @Json(name = "betSettings")
        var betSettings: MutableList<BetSetting>? = null

        @Json(name = "cateId")
        var cateId: Int? = null

        @Json(name = "cateName")
        var cateName: String? = null

        @Json(name = "cateSort")
        var cateSort: Int? = null

        @Json(name = "channels")
        var channels: String? = null

        @Json(name = "cycle")
        var cycle: String? = null

        @Json(name = "cycleDayOfWeek")
        var cycleDayOfWeek: String? = null

        @Json(name = "cycleEndTime")
        var cycleEndTime: String? = null

        @Json(name = "cycleStartTime")
        var cycleStartTime: String? = null

        @Json(name = "dailyClaimLimit")
        var dailyClaimLimit: String? = null

        @Json(name = "feePercentage")
        var feePercentage: String? = null

        @Json(name = "h5Image")
        var h5Image: String? = null

        /**
         * The only non-null property in these models. When the key is absent it keeps its ""
         * default instead of null, so code matching order ids against it needs no null check.
         */
        @Json(name = "id")
        var id: String = ""

        @Json(name = "minRechargeMoney")
        var minRechargeMoney: String? = null

        @Json(name = "name")
        var name: String? = null

        @Json(name = "pcImage")
        var pcImage: String? = null

        @Json(name = "prizeList")
        var prizeList: MutableList<Prize>? = null

        @Json(name = "serverTimeZone")
        var serverTimeZone: String? = null

        @Json(name = "sort")
        var sort: Int? = null

        @Json(name = "validCheckPercentage")
        var validCheckPercentage: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Prize {
        /**
         * The amount specs are strings, while the percent specs further down are Double. Code that
         * compares the two kinds must convert them.
         */
        @Json(name = "amountSpec")
        var amountSpec: String? = null

        /**
         * GarreLinConfigData is parsed by its own adapter, which Moshi looks up by type.
         */
        @Json(name = "config")
        var config: GarreLinConfigData? = null

        /**
         * Sent alongside the config object. Nothing here checks that this value agrees with the
         * nested config.
         */
        @Json(name = "garreLinConfigId")
        var garreLinConfigId: Int? = null

        @Json(name = "id")
        var id: String? = null

        @Json(name = "maxAmountSpec")
        var maxAmountSpec: String? = null

        @Json(name = "maxPercentSpec")
        var maxPercentSpec: Double? = null

        @Json(name = "maxRewardAmount")
        var maxRewardAmount: String? = null

        @Json(name = "minAmountSpec")
        var minAmountSpec: String? = null

        @Json(name = "minPercentSpec")
        var minPercentSpec: Double? = null

        @Json(name = "minRechargeMoney")
        var minRechargeMoney: String? = null

        @Json(name = "numericType")
        var numericType: String? = null

        @Json(name = "percentSpec")
        var percentSpec: Double? = null

        @Json(name = "ranking")
        var ranking: String? = null

        @Json(name = "rewardType")
        var rewardType: String? = null
    }

    @JsonClass(generateAdapter = true)
    class BetSetting {
        @Json(name = "activityId")
        var activityId: String? = null

        @Json(name = "activityType")
        var activityType: String? = null

        @Json(name = "betType")
        var betType: String? = null

        @Json(name = "firmCode")
        var firmCode: String? = null

        @Json(name = "firmType")
        var firmType: String? = null

        @Json(name = "gameId")
        var gameId: String? = null

        @Json(name = "gameType")
        var gameType: String? = null

        @Json(name = "id")
        var id: String? = null

        @Json(name = "platformId")
        var platformId: String? = null

        @Json(name = "settingType")
        var settingType: String? = null

        @Json(name = "showThirdCategory")
        var showThirdCategory: String? = null

        @Json(name = "thirdCategory")
        var thirdCategory: String? = null
    }
}
