package viewmodel

/** The bet report screens (BetInfoActivity, the weekly report) name BetReportViewModel by this name. */
typealias BetViewModel = BetReportViewModel
