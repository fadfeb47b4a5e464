package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

/**
 * Which list a bet-record detail screen was opened from, carried as its ordinal under "key_type":
 * today's settled bets, or a day's bets of the report (its details).
 */
enum class BettingRecordType {
    Settled,
    Details,
}
