/*
 * Holds a parsed response made of `rows` plus the base `success`, `msg` and `code`.
 * `toV1RechActList` turns it into the older `RechargeConfigOutput.RechAct` shape. The nested
 * classes mirror the JSON and are filled by Moshi. The conversion walks each row, filters and
 * remaps its bet settings, and copies its prizes, parsing percentage and id strings into numbers.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinConfigData

@JsonClass(generateAdapter = true)
class RechargeListV2Output : BaseOutput() {
    /** The answer's own message and code, for showing a refused load. */
    val errorOutput: ErrorOutput
        get() = ErrorOutput(msg, code)

    /**
     * Stays null when the JSON has no `rows` key, and `toV1RechActList` then returns an empty
     * list.
     */
    var rows: List<RechAct>? = null

    @JsonClass(generateAdapter = true)
    class RechAct {
        /**
         * Defaults to an empty string rather than null, and is copied unchanged to the V1 id.
         */
        var id: String = ""
        var name: String? = null
        var validCheckPercentage: String? = null
        var feePercentage: String? = null
        var betSettings: List<BetSetting>? = null
        var sort: Int? = null
        var cycle: String? = null
        var minRechargeMoney: String? = null
        var channels: String? = null
        var auditType: String? = null
        var dailyClaimLimit: String? = null
        var prizeList: List<Prize>? = null
        var rewardType: String? = null
        var pcImage: String? = null
        var h5Image: String? = null
        var cateName: String? = null
        var cateId: Int? = null
        var cateSort: Int? = null
        var serverTimeZone: String? = null
        var cycleDayOfWeek: String? = null
        var cycleStartTime: String? = null
        var cycleEndTime: String? = null
    }

    @JsonClass(generateAdapter = true)
    class BetSetting {
        var activityId: String? = null
        var activityType: String? = null
        var betType: String? = null
        var firmCode: String? = null
        var firmType: String? = null
        var gameId: String? = null
        var gameType: String? = null
        var thirdCategory: String? = null
        var settingType: String? = null
        var showThirdCategory: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Prize {
        var id: String? = null
        var minRechargeMoney: String? = null
        var rewardType: String? = null
        var amountSpec: String? = null
        var percentSpec: String? = null
        var maxRewardAmount: String? = null
        var config: GarreLinConfigData? = null
        var ranking: String? = null
        var numericType: String? = null
        var minAmountSpec: String? = null
        var maxAmountSpec: String? = null
        var minPercentSpec: String? = null
        var maxPercentSpec: String? = null
        var garreLinConfigId: String? = null
    }

    /**
     * Returns a new list with exactly one V1 entry per row, in the order of `rows`. When `rows` is
     * null, the list is empty.
     */
    fun toV1RechActList(): List<RechargeConfigOutput.RechAct> {
        val result = mutableListOf<RechargeConfigOutput.RechAct>()
        rows?.forEach {
            val output = RechargeConfigOutput.RechAct()
            output.id = it.id
            output.activityName = it.name
            output.validCheckPercentage = it.validCheckPercentage
            output.feePercentage = it.feePercentage
            // This list is never null on the output. It stays empty when `betSettings` is null or
            // every entry is filtered out.
            val settings = mutableListOf<RechargeConfigOutput.BetMoneySettings>()
            it.betSettings?.forEach { beSetting ->
                if (beSetting.settingType != "0") {
                    // Drops entries whose `showThirdCategory` is "1" unless `betType` is "3". For
                    // example, ("1", "2") is dropped, while ("1", "3") is kept and gets
                    // `settingType` "2".
                    if (beSetting.showThirdCategory != "1" || beSetting.betType == "3") {
                        // In the mapping below, `betType` "2" yields a null `settingType`, and any
                        // unlisted value, null included, passes through unchanged.
                        val setting = RechargeConfigOutput.BetMoneySettings()
                        setting.activityId = beSetting.activityId
                        setting.activityType = beSetting.activityType
                        // Maps the V2 bet type onto the V1 setting type
                        setting.settingType = when (beSetting.betType) {
                            "1" -> "1"
                            "2" -> null
                            "3" -> "2"
                            "4" -> "3"
                            else -> beSetting.betType
                        }
                        // Both the game fields and the audit fields take the same `thirdCategory`
                        // and `gameId`.
                        setting.gameCategory = beSetting.thirdCategory
                        setting.gameId = beSetting.gameId
                        setting.firmType = beSetting.firmType
                        setting.firmCode = beSetting.firmCode
                        setting.auditGameCategory = beSetting.thirdCategory
                        setting.auditGameId = beSetting.gameId
                        settings.add(setting)
                    }
                }
            }
            output.betMoneySettings = settings
            output.sort = it.sort
            output.cycle = it.cycle
            output.minRechMoney = it.minRechargeMoney
            output.channels = it.channels
            // The V2 `auditType` is what fills the V1 `turnoverType`.
            output.turnoverType = it.auditType
            output.rechDailyClaimLimit = it.dailyClaimLimit
            output.h5Image = it.h5Image
            output.pcImage = it.pcImage
            output.cateName = it.cateName
            output.cateId = it.cateId
            output.cateSort = it.cateSort
            // Like `settings`, this list is never null on the output and stays empty when
            // `prizeList` is null.
            val prizeArr = mutableListOf<RechargeConfigOutput.Prize>()
            it.prizeList?.forEach { prize ->
                val o = RechargeConfigOutput.Prize()
                o.id = prize.id
                o.rewardValueType = prize.rewardType
                o.numericType = prize.numericType
                o.rewardAmount = prize.amountSpec
                // A string that is not a number becomes null instead of throwing. For example,
                // "5.5" gives 5.5 and "abc" gives null.
                o.rewardPercentage = prize.percentSpec?.let { spec -> spec.toDoubleOrNull() }
                o.minRandomReward = prize.minAmountSpec
                o.maxRandomReward = prize.maxAmountSpec
                o.minRewardPercentage = prize.minPercentSpec?.let { spec -> spec.toDoubleOrNull() }
                o.maxRewardPercentage = prize.maxPercentSpec?.let { spec -> spec.toDoubleOrNull() }
                o.maxReward = prize.maxRewardAmount
                // The prize-level `minRechargeMoney`, not the row's, becomes `requireAmount`.
                o.requireAmount = prize.minRechargeMoney
                o.ranking = prize.ranking
                // Only whole numbers convert, so "12" gives 12 while "1.5" or "" gives null.
                o.garreLinConfigId = prize.garreLinConfigId?.toIntOrNull()
                o.config = prize.config
                prizeArr.add(o)
            }

            output.prizeList = prizeArr
            output.serverTimeZone = it.serverTimeZone
            output.cycleDayOfWeek = it.cycleDayOfWeek
            output.cycleStartTime = it.cycleStartTime
            output.cycleEndTime = it.cycleEndTime
            result.add(output)
        }
        return result
    }
}
