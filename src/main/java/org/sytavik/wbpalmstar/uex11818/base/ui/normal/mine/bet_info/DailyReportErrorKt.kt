package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.bet_info

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BetDailyReportOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput

/** A refused day's report as an error: the answer's own message and code. */
internal val BetDailyReportOutput.errorOutput: ErrorOutput
    get() = ErrorOutput(msg, code)
