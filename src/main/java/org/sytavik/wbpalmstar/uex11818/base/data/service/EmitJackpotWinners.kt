/*
 * Forwards the timeline's jackpot winner map to the winner flow, and emits null when the data
 * section is null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput

suspend fun UserMessageService.emitJackpotWinners(timelineOutput: TimelineOutput) {
    val jackpotWinnerVOsMap = timelineOutput.data?.jackpotWinnerVOsMap
    UserMessageService._jackpotWinnerFlow.emit(jackpotWinnerVOsMap)
}
