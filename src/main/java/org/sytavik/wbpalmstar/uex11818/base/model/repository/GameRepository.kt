package org.sytavik.wbpalmstar.uex11818.base.model.repository

/** The repository the bet report view model places bets through (postBet, postBetBatch). */
typealias GameRepository = BetRepository2
