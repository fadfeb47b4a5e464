/*
 * Mutable request holding six fields, with defaults page "1", pageSize "50", toUnifyTime true and
 * detail "0". It can be written as JSON through Moshi or flattened by toMap into a map.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class YuebaoDepositHistoryRequest {
    @Json(name = "page")
    var page: String = "1"

    @Json(name = "pageSize")
    var pageSize: String = "50"

    @Json(name = "startTime")
    var startTime: String = ""

    @Json(name = "endTime")
    var endTime: String = ""

    @Json(name = "toUnifyTime")
    var toUnifyTime: Boolean = true

    @Json(name = "detail")
    var detail: String = "0"

    fun toMap(): Map<String, Any?> {
        return mapOf(
            "page" to page,
            "pageSize" to pageSize,
            "startTime" to startTime,
            "endTime" to endTime,
            "toUnifyTime" to toUnifyTime,
            "detail" to detail
        )
    }
}
