package org.sytavik.wbpalmstar.uex11818.base.network.result.analysis

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The expert analysis of a lottery play, by digit place (unit, dozen, hundred, thousand). */
class AnalysisResultOutput : BaseResponseData() {
    var t: Data? = null

    class Data {
        var unit: List<String>? = null
        var dozen: List<String>? = null
        var hundred: List<String>? = null
        var thousand: List<String>? = null
    }
}
