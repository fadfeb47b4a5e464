/*
 * Holds the roulette prize list as BaseResponseData; each Data row carries a prize's id, name,
 * type, spec, image and sort value, all nullable.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The prizes on the roulette's wheel, in wheel order. */
class RoulettePrizeOutput : BaseResponseData() {
    var rows: List<Data> = emptyList()

    class Data {
        var id: Long? = null
        var prizeName: String? = null
        var prizeType: Int? = null
        var prizeSpec: Double? = null
        var prizeImg: String? = null
        var sort: Int? = null
    }
}
