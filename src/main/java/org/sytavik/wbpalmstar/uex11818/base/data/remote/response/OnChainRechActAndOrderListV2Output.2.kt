/*
 * Converts the V2 on-chain recharge response into the V1 output shape by building new V1 objects
 * field by field. The V2 activity list goes to rechActivityDefaultList, its bet settings to
 * betMoneySettings, its prizes to prizeList, and its order list to onChainRechargeOrderList. Each
 * nested list is mapped with the same map-then-orEmpty pattern, so a null V2 list, or a null V2 t,
 * gives an empty V1 list rather than null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput

fun OnChainRechActAndOrderListV2Output.toV1Date() =
    OnChainRechActAndOrderListOutput().apply {
        // The qualified this@toV1Date is needed because inside these apply blocks a bare t would
        // resolve to the V1 object being built, not the V2 source.
        t = OnChainRechActAndOrderListOutput.RechActAndOrder().apply {
            rechActivityDefaultList = this@toV1Date.t?.defaultActivities?.map {
                RechargeConfigOutput.RechAct().apply {
                    id = it.id
                    activityName = it.name
                    validCheckPercentage = it.validCheckPercentage
                    feePercentage = it.feePercentage
                    // Only some V2 BetSetting fields are read here; id, betType, gameType and
                    // showThirdCategory have no counterpart and are dropped.
                    betMoneySettings = it.betSettings?.map {
                        RechargeConfigOutput.BetMoneySettings().apply {
                            activityId = it.activityId
                            activityType = it.activityType
                            settingType = it.settingType
                            // The V1 name differs from the V2 one here: thirdCategory is stored as
                            // gameCategory.
                            gameCategory = it.thirdCategory
                            gameId = it.gameId
                            platformId = it.platformId
                            firmType = it.firmType
                            firmCode = it.firmCode
                            // Both gameId and auditGameId take the same V2 gameId value.
                            auditGameId = it.gameId
                        }
                    }.orEmpty()
                    h5Image = it.h5Image
                    pcImage = it.pcImage
                    prizeList =
                        it.prizeList?.map {
                            RechargeConfigOutput.Prize().apply {
                                id = it.id
                                rewardValueType = it.rewardType
                                numericType = it.numericType
                                ranking = it.ranking
                                requireAmount = it.minRechargeMoney
                                maxReward = it.maxRewardAmount
                                rewardAmount = it.amountSpec
                                minRandomReward = it.minAmountSpec
                                maxRandomReward = it.maxAmountSpec
                                rewardPercentage = it.percentSpec
                                minRewardPercentage = it.minPercentSpec
                                maxRewardPercentage = it.maxPercentSpec
                                garreLinConfigId = it.garreLinConfigId
                                config = it.config
                            }
                        }.orEmpty()
                    // it refers to the activity again here, because the nested bet-setting and
                    // prize lambdas have already closed.
                    sort = it.sort
                    cycle = it.cycle
                    channels = it.channels
                    minRechMoney = it.minRechargeMoney
                    // This is another renamed field: auditType is stored as turnoverType, and on
                    // the next line dailyClaimLimit becomes rechDailyClaimLimit.
                    turnoverType = it.auditType
                    rechDailyClaimLimit = it.dailyClaimLimit
                    cateId = it.cateId
                    cateName = it.cateName
                    cateSort = it.cateSort
                    serverTimeZone = it.serverTimeZone
                    cycleDayOfWeek = it.cycleDayOfWeek
                    cycleStartTime = it.cycleStartTime
                    cycleEndTime = it.cycleEndTime
                }
            }.orEmpty()
            onChainRechargeOrderList = this@toV1Date.t?.onChainRechargeOrders?.map {
                OnChainRechActAndOrderListOutput.Order().apply {
                    orderNo = it.orderNo
                    rechMoney = it.rechargeMoney
                    // The V2 id list is assigned as is, with no copy or conversion.
                    rechActivityList = it.rechargeActivityIds
                }
            }.orEmpty()
        }
    }
