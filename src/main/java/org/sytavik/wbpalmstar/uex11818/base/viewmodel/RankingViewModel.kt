package org.sytavik.wbpalmstar.uex11818.base.viewmodel

/** The rankings' view model (viewmodel.RankingViewModel), which the chat room also likes bets through. */
typealias RankingViewModel = viewmodel.RankingViewModel
