package org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record

import com.squareup.moshi.JsonClass

/**
 * One page of the bet record: the page number (from 1) and its size.
 */
@JsonClass(generateAdapter = true)
data class TaldaTorRequest(
    val page: Int = 1,
    val pageSize: Int = 30
)
