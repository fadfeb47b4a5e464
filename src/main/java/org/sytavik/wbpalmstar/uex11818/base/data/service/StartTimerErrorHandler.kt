/*
 * Prints the error's stack trace, then emits an empty category list to _updateLobbyCategoryFlow.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

private suspend fun CasinoLobbyService.Companion.startTimerErrorHandler(
    e: Throwable
) {
    e.printStackTrace()
    _updateLobbyCategoryFlow.emit(listOf())
}
