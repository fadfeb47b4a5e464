/*
 * Extension functions that turn two network response types into flat lists of TaldaTorCardData for
 * a bet-record list. Each produces one card per input row, in input order.
 */
package app.taldator

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorSecondOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record.data.TaldaTorCardData

/**
 * itemType is fixed at 2 here; a null orderList or null data yields an empty list rather than an
 * error.
 */
fun OtherTaldaTorSecondOutput.toOtherRecordCards(): List<TaldaTorCardData> {
    val rows = mutableListOf<TaldaTorCardData>()
    orderList?.data?.forEach { item ->
        rows.add(
            TaldaTorCardData(
                itemType = 2,
                firmName = item.firmName,
                firmType = item.firmType,
                orderNo = item.orderNo,
                betAmount = item.betAmount,
                netAmount = item.netAmount,
                addTime = item.addTime
            )
        )
    }
    return rows
}

/**
 * The caller chooses itemType, so the same response type can produce cards of different item
 * types. Null rows gives an empty list. totalMoney becomes betAmount and rewardRebate becomes
 * netAmount. addTime is turned into a string and stays null when the source is null.
 */
fun BetSettledOutput.toSettledRecordCards(itemType: Int): List<TaldaTorCardData> {
    return rows.orEmpty().map { item ->
        TaldaTorCardData(
            itemType = itemType,
            gameId = item.gameId,
            gameName = item.gameName,
            gameCateCode = item.gameCateCode,
            gameCode = item.gameCode,
            orderNo = item.orderNo,
            turnNum = item.turnNum,
            betAmount = item.totalMoney,
            netAmount = item.rewardRebate,
            winnable = item.winnable,
            play = item.play,
            playName = item.playName,
            playCate = item.playCate,
            playCateName = item.playCateName,
            validBetAmount = item.validBetAmount,
            betInfoCode = item.betInfoCode,
            addTime = item.addTime?.toString()
        )
    }
}
