/*
 * Emits a new default jackpot notice object to the jackpot notify flow.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

suspend fun UserMessageService.emitJackpotNotify() {
    UserMessageService._jackpotNotifyFlow.emit(org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput.JackpotNotifyData())
}
