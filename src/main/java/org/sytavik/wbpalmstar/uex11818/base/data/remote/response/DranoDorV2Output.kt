/*
 * Converts a RescueFundV2Output into the older RescueFundOutput.Data shape by copying the activity
 * fields, rescue fund configuration, prizes, status list and server date out of the nested t
 * object. Every read goes through safe calls. As a result, a missing t or activity produces null
 * fields and empty lists rather than an error.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

fun RescueFundV2Output.toV1RescueFundData(): RescueFundOutput.Data {
    // activityDesc is taken from the nested activityImage, not from the activity itself.
    val activity = RescueFundOutput.Activity(
        activityId = t?.activity?.activityId,
        activityName = t?.activity?.activityName,
        activityDesc = t?.activity?.activityImage?.activityDesc,
        activityType = t?.activity?.activityType,
        beginTime = t?.activity?.beginTime,
        endTime = t?.activity?.endTime
    )

    val settings = mutableListOf<RescueFundOutput.DranoDorLevelSetting>()

    // Each V2 prize becomes one level setting, kept in the same order; a null prize list leaves
    // settings empty.
    t?.activity?.prizeList?.forEach { v2Prize ->
        val bonus = v2Prize.prizeThreshold
        // Reward type 2 uses the percentage spec, anything else the amount spec
        val prize = when (v2Prize.rewardType) {
            2L -> v2Prize.percentSpec
            else -> v2Prize.amountSpec
        }
        // The threshold fills the first field and the chosen spec fills the second, while the
        // third field is left null for every prize.
        settings += RescueFundOutput.DranoDorLevelSetting(bonus, prize, null)
    }

    val rescueFundActivityInfo = RescueFundOutput.RescueFundActivityInfo(
        minRechargeAmount = t?.activity?.rescueFundConfig?.minRechargeAmount,
        settleCycle = t?.activity?.rescueFundConfig?.settleCycle,
        rewardType = t?.activity?.rescueFundConfig?.rewardType,
        rewardLimit = t?.activity?.rescueFundConfig?.rewardLimit,
        periodEndTime = t?.activity?.rescueFundConfig?.periodEndTime,
        nextPeriodStartTime = t?.activity?.rescueFundConfig?.nextPeriodStartTime,
        nextCycleDayString = t?.activity?.rescueFundConfig?.nextCycleDayString,
        showCycleDay = t?.activity?.rescueFundConfig?.showCycleDay,
        prizes = settings
    )

    val data = RescueFundOutput.Data(
        activity = activity,
        status = t?.drawStatusList ?: emptyList(),
        rescueFundActivityInfo = rescueFundActivityInfo,
        serverDate = t?.serverDate
    )

    return data
}
