package org.sytavik.wbpalmstar.uex11818.base.data.service

/**
 * Leaves the odds data in PlayManager as it was when loading fails.
 */
fun UserMessageService.oddsQuotaErrorHandler(e: Throwable) {
    // Errors while loading odds and quota are ignored.
}
