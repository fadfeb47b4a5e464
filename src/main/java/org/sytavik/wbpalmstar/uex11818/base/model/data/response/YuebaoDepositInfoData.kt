/*
 * Describes a response carrying deposit balance, interest and transfer-limit values.
 * YuebaoDepositInfoData extends BaseResponseData and holds a Data payload in t. Data nests lists
 * of UnClaimed, GameProduct and AuditGame entries. Every class is marked for Moshi code
 * generation, and all state lives in mutable properties with defaults, so a key missing from the
 * JSON leaves the default in place. Amounts, rates and times are kept as strings, so any
 * arithmetic needs the caller to parse them first.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * The generateAdapter flag makes Moshi's code generator produce the JSON adapter for this class,
 * and the same holds for each nested class below.
 */
@JsonClass(generateAdapter = true)
class YuebaoDepositInfoData : BaseResponseData() {
    /**
     * The response payload; it is null until a value is read into it.
     */
    var t: Data? = null

    /**
     * The flags default to false and the lists start empty, so a response without those keys still
     * leaves usable values.
     */
    @JsonClass(generateAdapter = true)
    class Data {

        /**
         * 当前金额
         */
        var balance: String? = null

        /**
         * 单日存款时间金额总数
         */
        var dailyDeposit: String? = null


        /**
         * 当时存款本金
         */
        var depositMoney: String? = null

        var interest: String? = null

        /**
         * 总共最大的利率
         */
        var interestLimit: String? = null

        /**
         * 今日利率
         */
        var interestRate: String? = null

        var interestTotal: String? = null

        /**
         * 查询时间
         */
        var queryDate: String? = null

        /**
         *  今日转入金额
         */
        var todayTransferIn: String? = null

        /**
         *  最大转入比例
         */
        var transferInLimitRate: String? = null

        /**
         *  转入限额
         */
        var transferLimit: String? = null

        /**
         *  转入方式
         */
        var transferType: String? = null

        /**
         *  未领取
         */
        var unclaimedMoney: String? = null

        /**
         *  流水打码比
         */
        var validCheckPercentage: String? = null

        /**
         *  未领取列表
         */
        var unclaimedList: ArrayList<UnClaimed>? = arrayListOf()

        /**
         *  存款产品列表列表
         */
        var gameProductList: ArrayList<GameProduct>? = arrayListOf()

        /**
         * Like the two lists above, this starts as an empty list and stays empty when the key is
         * missing; the type still allows null, so readers need a null check.
         */
        var auditGameList: ArrayList<AuditGame>? = arrayListOf()

        /**
         *  是否支持存款 true:不支持 false:支持
         */
        var isBlack: Boolean? = false

        /**
         *  是否支持存款到优选(活期) true:支持 false:不支持
         */
        var uwCheck: Boolean? = false
    }

    /**
     * One entry of Data.auditGameList; every field except isSelected is a nullable string.
     */
    @JsonClass(generateAdapter = true)
    class AuditGame {
        var activityId: String? = null
        var activityType: String? = null
        var addTime: String? = null
        var auditGameCategory: String? = null
        var auditGameFirm: String? = null
        var auditGameId: String? = null
        var auditShowMainClass: String? = null
        var auditType: String? = null
        var category: String? = null
        var firmCode: String? = null
        var firmType: String? = null
        var gameCategory: String? = null
        var gameFirm: String? = null
        var gameId: String? = null
        var id: String? = null
        /**
         * This is the only non-nullable property among these classes; it starts false and can
         * never hold null.
         */
        var isSelected: Boolean = false
        var platformId: String? = null
        var settingType: String? = null
    }

    /**
     * One entry of Data.gameProductList; it shares firmCode, firmType, gameId, id and platformId
     * with AuditGame, but the two are separate types with separate adapters.
     */
    @JsonClass(generateAdapter = true)
    class GameProduct {
        var cateCode: String? = null
        var firmCode: String? = null
        var firmType: String? = null
        var gameId: String? = null
        var id: String? = null
        var platformId: String? = null
        var showMainClass: String? = null
        var type: String? = null
    }

    /**
     * One entry of Data.unclaimedList; every field is a nullable string that defaults to null.
     */
    @JsonClass(generateAdapter = true)
    class UnClaimed {
        /**
         * 本金
         */
        var capital: String? = null

        /**
         * 时间
         */
        var createTime: String? = null

        /**
         * 利息
         */
        var interest: String? = null

        var interestEndTime: String? = null

        /**
         * 利率
         */
        var interestRate: String? = null

        var interestTime: String? = null

        var status: String? = null

    }
}
