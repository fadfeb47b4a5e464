/*
 * Refreshes game categories by suspending on updateCasinoGameCategories until it returns.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

suspend fun CasinoLobbyService.convertDataGameCategories() {
    updateCasinoGameCategories()
}
