package viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BetDailyReportOutput

/** One day's report by game (/api/front/bet/dailyreport/date), as BetReportViewModel.dailyReport holds it. */
typealias DailyReport = BetDailyReportOutput
