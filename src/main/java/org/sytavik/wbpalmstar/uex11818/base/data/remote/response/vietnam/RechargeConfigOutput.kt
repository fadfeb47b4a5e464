/*
 * Moshi-parsed recharge configuration response: RechargeConfigOutput adds a Data payload to
 * BaseOutput. Data holds the bank, recharge type, recharge activity, channel config, on-chain
 * config and crypto token lists. Most logic lives in RechAct: getAward picks the prize tier a
 * deposit reaches and returns a formatted amount, either single or "min~max".
 * requiredBettingVolumeType1 and Type2 then strip commas from that string and turn it into a
 * wagering total. betMoneySettings reads GameConfigManager's shared game data to name the audited
 * categories and firms.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import android.content.Context
import android.util.Log
import app.constants.StringRes
import app.util.formatCurrency
import app.util.removeCommas
import app.util.stripZeros
import com.squareup.moshi.JsonClass
import java.io.Serializable
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinConfigData

@JsonClass(generateAdapter = true)
class RechargeConfigOutput : BaseOutput() {
    /** The answer's own message and code, for showing a refused load. */
    val errorOutput: ErrorOutput
        get() = ErrorOutput(msg, code)


    var t: Data? = null

    /**
     * Every list defaults to null, so a key missing from the JSON leaves its list null rather than
     * empty, and readers must handle both.
     */
    @JsonClass(generateAdapter = true)
    class Data {
        var banks: List<Bank>? = null
        var rechTypes: List<RechType>? = null
        var rechActList: List<RechAct>? = null
        var rechCfgs: List<RechConfig>? = null
        var onChainRechCfgs: List<OnChainRechConfig>? = null
        var cryptoTokens: List<CryptoToken>? = null
    }

    @JsonClass(generateAdapter = true)
    class Bank {
        var value: String? = null
        var name: String? = null
        /**
         * Starts as "0"; the Moshi adapter overwrites it only when the key is present in the JSON.
         */
        var bankType: String? = "0"
    }

    @JsonClass(generateAdapter = true)
    class RechType {
        var value: String? = null
        var name: String? = null
        var sort: Int? = null
        var rechUrl: String? = null
    }

    @JsonClass(generateAdapter = true)
    class RechAct {
        var id: String = ""
        var h5Image: String? = null
        var pcImage: String? = null

        var cateId: Int? = null
        var cateName: String? = null
        var cateSort: Int? = null

        var activityName: String? = null
        var cycle: String? = null
        //每周星期几
        var cycleDayOfWeek: String? = null
        var channels: String? = null
        //服务器所在GMT时区
        var serverTimeZone: String? = null
        //每日领取上限
        var rechDailyClaimLimit: String? = null
        // 申请时间开始
        var cycleStartTime: String? = null
        //申请截止时间
        var cycleEndTime: String? = null
        //最小存款金额
        var minRechMoney: String? = null
        var sort: Int? = null
        var maxAward: String? = null
        //奖励有效投注流水比例
        var validCheckPercentage: String? = null
        var feePercentage: String? = null
        var turnoverType: String? = null
        var awardPercentage: String? = null

        var betMoneySettings: List<BetMoneySettings>? = null
        var prizeList: List<Prize>? = null

        var checked: Boolean = false

        /**
         * Divides the stored percentage by 100 and returns that multiple as text, so "300" gives
         * 3.0, which is passed through stripZeros. A null field counts as 0, and its "0.0" result
         * is returned as "0".
         */
        fun validCheckPercentage(): String {
            return ((validCheckPercentage?.toDouble() ?: 0.0) / 100).toString()
                .let { if (it == "0.0") "0" else it.stripZeros() }
        }

        /**
         * Parses the award string from getAward for the same deposit and multiplies it by
         * validCheckPercentage / 100. For example, award 100 with "300" gives 300 before currency
         * formatting.
         */
        fun requiredBettingVolumeType1(depositAmount: String = "0.0"): String {
            // Total Betting = Bonus Amount × Wagering Requirement
            // A * B
            val validCheckPercentage = validCheckPercentage?.toDouble() ?: 0.0
            var requiredBettingVolume = getAward(depositAmount)
            // A random tier yields "min~max", so each bound is scaled on its own and the range
            // shape is kept. Bounds that fail to parse count as 0.
            if (requiredBettingVolume.contains("~")) {
                val betVolume = requiredBettingVolume.split("~")
                val min = betVolume[0].removeCommas().toDoubleOrNull() ?: 0.0
                val max = betVolume[1].removeCommas().toDoubleOrNull() ?: 0.0
                requiredBettingVolume = "${((validCheckPercentage * min) / 100f).formatCurrency()}~${((validCheckPercentage * max) / 100f).formatCurrency()}"
                Log.d("requiredBettingVolume", "Type1 $requiredBettingVolume = $validCheckPercentage x $min ~ $validCheckPercentage x $max")
            } else {
                val award = requiredBettingVolume.removeCommas().toDoubleOrNull() ?: 0.0
                requiredBettingVolume = "${((validCheckPercentage * award) / 100f).formatCurrency()}"
                Log.d("requiredBettingVolume", "Type1 $requiredBettingVolume = $validCheckPercentage x $award")
            }
            // A formatted result that is literally "0.0" is reported as "0", the same as the zero
            // case in validCheckPercentage().
            return requiredBettingVolume.takeIf { it != "0.0" } ?: "0"
        }

        /**
         * Adds the deposit to the award before applying the percentage. For example, award 100,
         * deposit 500 and "300" give (100 + 500) × 300 / 100 = 1800.
         */
        fun requiredBettingVolumeType2(depositAmount: String = "0.0"): String {
            // Total Betting = (Bonus Amount + Deposit Amount) × Wagering Requirement
            // (A + B) * C
            val wageringRequirement = validCheckPercentage?.toDouble() ?: 0.0
            val depositAmountDouble = depositAmount.removeCommas().toDouble()
            var requiredBettingVolume = getAward(depositAmount)
            if (requiredBettingVolume.contains("~")) {
                val betVolume = requiredBettingVolume.split("~")
                val min = betVolume[0].removeCommas().toDoubleOrNull() ?: 0.0
                val max = betVolume[1].removeCommas().toDoubleOrNull() ?: 0.0
                requiredBettingVolume = "${((min + depositAmountDouble) * wageringRequirement / 100f).formatCurrency()}~${((max + depositAmountDouble) * wageringRequirement / 100f).formatCurrency()}"
                Log.d("requiredBettingVolume", "Type2 $requiredBettingVolume = $wageringRequirement x ($min + $depositAmountDouble) ~ $wageringRequirement x ($max + $depositAmountDouble)")
            } else {
                val award = requiredBettingVolume.removeCommas().toDoubleOrNull() ?: 0.0
                requiredBettingVolume = "${((award + depositAmountDouble) * wageringRequirement / 100f).formatCurrency()}"
                Log.d("requiredBettingVolume", "Type2 $requiredBettingVolume = $wageringRequirement x ($award + $depositAmountDouble)")
            }
            return requiredBettingVolume.takeIf { it != "0.0" } ?: "0"
        }

        fun feePercentage(): String {
            return feePercentage ?: ""
        }

        /**
         * Walks prizeList in list order. Each tier whose requireAmount is at or below the deposit
         * overwrites reward, so the last qualifying tier in the list wins, not necessarily the
         * largest.
         */
        fun getAward(depositAmount: String = "0.0"): String {
            // An empty deposit skips the tier walk and yields formatted zero.
            if (depositAmount.isEmpty()) return "0".formatCurrency()
            try {
                var reward: String? = null
                prizeList?.forEachIndexed { _, prize ->
                    val requireAmount = prize.requireAmount?.removeCommas()?.toDoubleOrNull() ?: 0.0
                    // A deposit that does not parse becomes 0, so then only tiers with
                    // requireAmount at or below 0 (or a missing one) qualify.
                    val depositAmountDouble = depositAmount.removeCommas().toDoubleOrNull() ?: 0.0
                    // Check if the deposit amount reaches the required amount for this level
                    if (depositAmountDouble >= requireAmount) {
                        // Types 1 and 4 use fixed amounts from the tier, and types 2 and 5 use
                        // percentages of the deposit. Any other type, or a numericType other than
                        // 1 or 2, leaves reward as the previous tier set it.
                        when (prize.rewardValueType?.toIntOrNull()) {
                            1, 4 -> {
                                when (prize.numericType?.toIntOrNull()) {
                                    // Fixed bonus tier
                                    1 -> {
                                        reward = prize.rewardAmount?.toDoubleOrNull().formatCurrency()
                                    }
                                    // Random bonus tier
                                    2 -> {
                                        var min = prize.minRandomReward?.toDoubleOrNull().formatCurrency()
                                        var max = prize.maxRandomReward?.toDoubleOrNull().formatCurrency()
                                        reward = "$min~$max"
                                    }
                                }
                            }
                            2, 5 -> {
                                when (prize.numericType?.toIntOrNull()) {
                                    //Fixed bonus tier
                                    1 -> {
                                        // rewardPercentage is in percent units. For example, 10 on
                                        // a deposit of 500 gives 50, and with maxReward "30" the
                                        // result is capped to 30.
                                        val award = ((prize.rewardPercentage ?: 0.0) * depositAmountDouble) / 100
                                        val maxRewardValue = prize.maxReward?.toDoubleOrNull() ?: 0.0
                                        // A missing or zero maxReward forces the reward to 0
                                        // whatever the percentage.
                                        reward = when (maxRewardValue) {
                                            0.0 -> 0.formatCurrency()
                                            else -> minOf(award, maxRewardValue).formatCurrency()
                                        }
                                    }
                                    //Random bonus tier
                                    2 -> {
                                        // For example, 5% and 20% of a 1000 deposit give 50 and
                                        // 200. With maxReward 150 they become "50~150" after
                                        // capping.
                                        var min = ((prize.minRewardPercentage ?: 0.0) * depositAmountDouble) / 100
                                        var max = ((prize.maxRewardPercentage ?: 0.0) * depositAmountDouble) / 100
                                        val maxRewardValue = prize.maxReward?.toDoubleOrNull() ?: 0.0

                                        // Handle special cases and range limits
                                        when (maxRewardValue) {
                                            0.0 -> reward = 0.formatCurrency()
                                            else -> {
                                                when {
                                                    // When both bounds exceed the cap, a single capped
                                                    // value is returned instead of a range. For example,
                                                    // 200 and 300 with cap 150 give 150.
                                                    min > maxRewardValue && max > maxRewardValue -> {
                                                        // Both exceed maximum - use the maximum value
                                                        reward = minOf(maxRewardValue, maxRewardValue).formatCurrency()
                                                    }
                                                    else -> {
                                                        // Cap values at maximum and format the range
                                                        min = minOf(min, maxRewardValue)
                                                        max = minOf(max, maxRewardValue)
                                                        reward = "${min.formatCurrency()}~${max.formatCurrency()}"
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // No qualifying tier, or a tier whose types matched no branch, yields formatted
                // zero.
                return reward ?: "0".formatCurrency()
            } catch (e: Exception) {
                // Any exception in the parsing or formatting above returns formatted zero instead
                // of propagating.
                e.printStackTrace()
                return "0".formatCurrency()
            }
        }

        /**
         * Only the cycle codes "1" and "11" map to string resources; any other value, including
         * null, gives an empty string.
         */
        fun getCycle(context:Context): String{
            return when (cycle){
                "1" -> context.getString(StringRes.rechActCycle1)
                "11" -> context.getString(StringRes.rechActCycle11)
                else -> ""
            }
        }

        /**
         * Builds one comma-separated label in a fixed order: category names from settingType "2"
         * entries, then firm names from "3" entries, then a single localized betSettingType1 label
         * if any "1" entry exists.
         */
        fun betMoneySettings(context: Context): String {
            val betMoneySettingsList = betMoneySettings
                ?.filter { it.settingType == "1" } ?: emptyList()

            val displayNames = mutableListOf<String>()

            // Each entry's auditGameCategory is matched against the shared game category list by
            // code. Entries with no match, a null list or an empty typeName add nothing, and
            // repeated names are kept.
            betMoneySettings
                ?.filter { it.settingType == "2" }
                ?.forEachIndexed { index, settings ->
                    GameConfigManager.getZenvoDexData()
                        ?.gameCatList?.find { it.code == settings.auditGameCategory }
                        ?.typeName
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { displayNames.add(it) }
                }

            // Firm names are looked up by firmCode in the shared firm map, and a missing or empty
            // name is skipped.
            betMoneySettings
                ?.filter { it.settingType == "3" }
                ?.forEachIndexed { index, settings ->
                    GameConfigManager.getZenvoDexData()
                        ?.gameFirmMap?.get(settings.firmCode)
                        ?.firmName.orEmpty()
                        .let { if (it.isNotEmpty()) displayNames.add(it) }
                }

            // However many settingType "1" entries exist, only one label is appended.
            if (betMoneySettingsList.isNotEmpty()) {
                displayNames.add(context.getString(StringRes.betSettingType1))
            }

            // With no settings or no resolvable names this returns an empty string.
            return displayNames.joinToString(", ")
        }
    }

    @JsonClass(generateAdapter = true)
    class BetMoneySettings {
        var platformId: String? = null
        var activityId: String? = null
        var activityType: String? = null
        var gameCategory: String? = null
        var firmCode: String? = null
        var gameId: String? = null
        var auditType: String? = null
        var settingType: String? = null
        var firmType: String? = null
        var addTime: String? = null
        var auditGameCategory: String? = null
        var auditGameId: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Prize {
        var id: String? = null
        var activityId: String? = null
        // 依据排名
        var ranking: String? = null
        var numericType: String? = null
        // 奖励金额设定1固定金额/2依固定比例
        var rewardValueType: String? = null
        // 奖励金额
        var rewardAmount: String? = null
        /**
         * Read by getAward as a percentage of the deposit, so 10 means 10%.
         */
        var rewardPercentage: Double? = null
        //以固定比例设定的随机奖励上下最小值
        var minRewardPercentage: Double? = null
        var maxRewardPercentage: Double? = null
        //以固定金额设定随机奖励上下最小值
        var minRandomReward: String? = null
        var maxRandomReward: String? = null
        //优惠金额上限
        var maxReward: String? = null
        var platformId: String? = null
        var garreLinConfigId: Int? = null
        //允许领奖的活动申请人存款门槛
        var requireAmount: String? = null
        var betAmount: String? = null

        /**
         * Parsed as a nested object from the prize JSON; getAward does not read it.
         */
        var config: GarreLinConfigData? = null
    }

    @JsonClass(generateAdapter = true)
    class RechConfig: Serializable {
        // 充值类型ID
        var id: Long? = null
        var onlineTypeId: Int? = null
        var pcMobile: Int? = null
        //手续费
        var rebateFee: Double? = null
        // 充值名称
        var rechName: String? = null
        var rechType: String? = null
        var payeeName: String? = null
        var qrCode: String? = null
        var payee: String? = null
        var para1: String? = null
        var randomCode: Int? = null
        // 充值图标
        var rechIcon: String? = null
        var onlineType: Int? = null
        var walletType: String? = null
        //单笔最小充值金额
        var minMoney: Double? = null
        //单笔最大充值金额
        var maxMoney: Double? = null
        //充值常用金额
        var commonMoney: String? = null
        var hot: String? = null
        var rechRebateLimit: Double? = null
        var embeddedFlag: String? = null
        //备注1
        var remark: String? = null
        //备注2
        var remark2: String? = null
        var payUrl: String? = null
        var prodName: String? = null
        var usdExchangeRate: Double? = null
        var hkdExchangeRate: Double? = null
        var psExchangeRate: Double? = null
        var pageDesc: String? = null
        //前端展示名称
        var frontendDisplayName: String? = null
        //可用银行
        var banks: List<RechBank>? = null
        // 前端排序字段
        var sort: Int? = null
        //汇率
        var exchangeList: List<ExchangeList>? = null
        /**
         * Checks only that the text contains ".jpg", "jpeg", ".png" or "webp" anywhere, not that
         * it ends with one. A null or empty qrCode gives false.
         */
        fun isQrCodeAvailable():Boolean{
            return !qrCode.isNullOrEmpty() &&
                    (qrCode?.contains(".jpg") == true || qrCode?.contains("jpeg") == true ||
                            qrCode?.contains(".png") == true || qrCode?.contains("webp") == true)
        }

        /**
         * True only when onlineType is exactly 501; null gives false.
         */
        fun isOnlineCrypto(): Boolean {
            return onlineType != null && onlineType == 501
        }
    }

    @JsonClass(generateAdapter = true)
    class RechBank {
        // 银行名字
        var bankName: String? = null
        // 银行图标
        var ico: String? = null
        // 银行编码
        var value: String? = null
        // 金额
        var amount: ArrayList<String>? = arrayListOf()
    }

    @JsonClass(generateAdapter = true)
    class ExchangeList {
        /**
         * Starts as false and is replaced only when the key appears in the JSON.
         */
        var paramsSet: Boolean? = false
        var exchangeCurrency: String? = null
        //兑换比例
        var exchangeRate: Double? = null
    }

    @JsonClass(generateAdapter = true)
    class OnChainRechConfig: Serializable {
        // 充值类型ID
        var id: Long? = null
        var rechType: String? = null
        var chain: String? = null
        var protocol: String? = null
        var token: String? = null
        var cryptoExchangeRate: String? = null
        //收币地址
        var address: String? = null
        //单笔最小充值金额
        var minMoney: Double? = null
        //单笔最大充值金额
        var maxMoney: Double? = null
        //备注1
        var remark: String? = null
        //备注2
        var remark2: String? = null
        var pageDesc: String? = null
        //前端展示名称
        var frontendDisplayName: String? = null
        /**
         * Same nullable rebate limit field as in RechConfig.
         */
        var rechRebateLimit: Double? = null
        //用户手续费
        var rebateFee: Double? = null
        // 前端排序字段
        var sort: Int? = null
    }

    @JsonClass(generateAdapter = true)
    class CryptoToken: Serializable {
        // 代币名称
        var token: String? = null
        // 前端排序字段
        var sort: Int? = null
    }
}
