package app.recharge3

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput

/** An answer's own message and code, for showing a refused on-chain request (activities, wallet address, redemption). */
val BaseOutput.errorOutput: ErrorOutput
    get() = ErrorOutput(msg, code)
