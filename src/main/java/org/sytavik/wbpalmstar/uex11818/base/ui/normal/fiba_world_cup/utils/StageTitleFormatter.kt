/*
 * Picks a localized title for a fixture's stage. Group fixtures get the group-stage string, and
 * all others are resolved by their stage code through KnockoutStage.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.utils

import android.content.Context
import app.constants.StringRes
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaStage
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FixturesOutput

/**
 * 阶段标题格式化器
 *
 * 根据 [FixturesOutput] 的赛程阶段，返回对应的本地化标题。
 */
object StageTitleFormatter {

    fun getStageTitle(context: Context, fixturesOutput: FixturesOutput): String {
        return if (fixturesOutput.stage == FifaStage.GROUP) {
            context.getString(StringRes.groupStage)
        } else {
            // An unknown or null stage code falls back to the generic knockout-round title; for
            // example "QF" gives the quarter-finals string.
            val stage = KnockoutStage.findByCode(fixturesOutput.stageCode)
            if (stage != null) context.getString(stage.resId)
            else context.getString(StringRes.knockoutRound)
        }
    }
}
