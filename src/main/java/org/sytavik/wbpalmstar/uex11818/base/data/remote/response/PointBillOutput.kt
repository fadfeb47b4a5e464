package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * A page of the points ledger ("/api/front/point/pointBill").
 */
class PointBillOutput(
    var rows: List<PointBill>? = null
) : BaseOutput() {

    /** The answer's own message and code, for showing a failed answer. */
    val errorOutput: ErrorOutput
        get() = ErrorOutput(msg, code)
}
