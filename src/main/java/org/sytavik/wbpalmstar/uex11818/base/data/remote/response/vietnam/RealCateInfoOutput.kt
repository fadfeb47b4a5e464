package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The live game categories, each with the names of its plays by play code. */
class RealCateInfoOutput : BaseResponseData() {
    var t: List<Data>? = null

    class Data {
        var realCateCode: String? = null
        var playNameMap: Map<String, String>? = null
    }
}
