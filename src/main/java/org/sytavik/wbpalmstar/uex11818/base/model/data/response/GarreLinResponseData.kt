/*
 * Extends BaseResponseData with a nullable list of GarreLinData rows.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

data class GarreLinResponseData(
    val rows: List<GarreLinData>?
) : BaseResponseData()
