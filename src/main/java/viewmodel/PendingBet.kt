package viewmodel

import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutputData

/** One open (not yet settled) bet, a row of the bet-record lists. */
typealias PendingBet = BetSettledOutputData
