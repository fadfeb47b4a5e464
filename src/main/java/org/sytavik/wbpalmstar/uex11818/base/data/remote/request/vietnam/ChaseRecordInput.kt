/*
 * Chase record query: paging, start and end time, game and status, all null until set.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ChaseRecordInput {
    var page: Int? = null
    var pageSize: Int? = null
    var startTime: String? = null
    var endTime: String? = null
    var gameId: String? = null
    var status: Int? = null
}
