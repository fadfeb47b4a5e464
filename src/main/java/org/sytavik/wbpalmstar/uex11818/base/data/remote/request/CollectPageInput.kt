/*
 * Request body giving a page number and the page size.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectPageInput(
    var page: Int,
    var pageSize: Int
)
