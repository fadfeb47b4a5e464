package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * The sum of a money history ("/api/front/userrech/total", "/api/front/userwithdraw/total"): t is
 * the total amount of the records that match the query.
 */
class HistoryResultOutput(
    var t: Double? = null
) : BaseOutput()
