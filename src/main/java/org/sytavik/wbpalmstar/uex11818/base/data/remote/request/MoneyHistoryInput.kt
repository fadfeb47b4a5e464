/*
 * Collects status and paging filters as Int values through chained setters that each return the
 * same instance; setting a key twice keeps the last value.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MoneyHistoryInput {

    // The setters always write here; bodyParams starts out as this same map
    @Transient
    private val keyValuePair = hashMapOf<String, Int>()

    /**
     * Assigning another map here, as MoneyHistoryInputJsonAdapter.fromJson does, detaches it from
     * the map the setters write to.
     */
    @Json(name = "keyValuePair")
    var bodyParams: Map<String, Int> = keyValuePair

    fun setStatus(status: Int): MoneyHistoryInput {
        keyValuePair["status"] = status
        return this
    }

    fun setCheckStatus(checkStatus: Int): MoneyHistoryInput {
        keyValuePair["checkStatus"] = checkStatus
        return this
    }

    fun setPage(page: Int): MoneyHistoryInput {
        keyValuePair["page"] = page
        return this
    }

    fun setPageSize(pageSize: Int): MoneyHistoryInput {
        keyValuePair["pageSize"] = pageSize
        return this
    }
}
