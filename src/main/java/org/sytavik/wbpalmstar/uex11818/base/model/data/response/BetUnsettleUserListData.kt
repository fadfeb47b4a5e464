package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * A game's unsettled bets ("rows", required) and the draw they belong to ("other").
 */
@JsonClass(generateAdapter = true)
data class BetUnsettleUserListData(
    val rows: List<BetUnsettleUserData>,
    val other: BetUnsettleGameInfoData?
) : BaseResponseData()
