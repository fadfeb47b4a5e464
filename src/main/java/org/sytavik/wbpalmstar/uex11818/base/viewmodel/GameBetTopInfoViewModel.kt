package org.sytavik.wbpalmstar.uex11818.base.viewmodel

/** The lottery top bar's view model (draw times, last draws, results by page) is app.viewmodel.LotteryViewModel2. */
typealias GameBetTopInfoViewModel = app.viewmodel.LotteryViewModel2
