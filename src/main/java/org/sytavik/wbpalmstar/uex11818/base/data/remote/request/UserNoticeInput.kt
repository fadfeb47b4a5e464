/*
 * Holds paging parameters for a notice request. setPage and setPageSize write into keyValuePair
 * and return this for chaining, and bodyParams, initially the same map, is serialized as
 * "keyValuePair".
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class UserNoticeInput() {
  @Transient
  private val keyValuePair: HashMap<String, Int> = hashMapOf()

  @Json(name = "keyValuePair")
  public var bodyParams: Map<String, Int> = keyValuePair

  public fun setPage(page: Int): UserNoticeInput {
    keyValuePair.put("page", page)
    return this
  }

  public fun setPageSize(pageSize: Int): UserNoticeInput {
    keyValuePair.put("pageSize", pageSize)
    return this
  }
}
