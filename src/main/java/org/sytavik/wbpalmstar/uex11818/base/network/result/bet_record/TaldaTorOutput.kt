package org.sytavik.wbpalmstar.uex11818.base.network.result.bet_record

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * A page of the official bet records: the rows and the page's summary ("other"), with the head of
 * BaseResponseData.
 */
class TaldaTorOutput(
    val rows: List<TaldaTorOutputData>? = null,
    val other: TaldaTorOtherOutputData? = null
) : BaseResponseData()
