/*
 * Builds the body of a feedback list query as a map. Each setter stores one named field in
 * keyValuePair and returns the same instance, so calls can be chained. bodyParams starts out as
 * that same map and is what gets serialized under the JSON name "keyValuePair".
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class UserFeedbackListInput() {
  /**
   * It is transient and private, so the generated adapter never reads or writes it; it reaches
   * JSON only through bodyParams.
   */
  @Transient
  private val keyValuePair: HashMap<String, Any?> = hashMapOf()

  /**
   * Setters change this map only while it still refers to keyValuePair. Once bodyParams is
   * assigned, for example by the adapter's fromJson, later setter calls no longer appear here.
   */
  @Json(name = "keyValuePair")
  public var bodyParams: Map<String, Any?> = keyValuePair

  public fun setEndTime(endTime: String?): UserFeedbackListInput {
    // A null argument is stored as a key with a null value rather than removing the key. Calling a
    // setter twice keeps the later value.
    keyValuePair.put("endTime", endTime)
    return this
  }

  public fun setFeedbackCode(feedbackCode: String?): UserFeedbackListInput {
    keyValuePair.put("feedbackCode", feedbackCode)
    return this
  }

  public fun setPage(page: Int?): UserFeedbackListInput {
    keyValuePair.put("page", page)
    return this
  }

  public fun setPageSize(pageSize: Int?): UserFeedbackListInput {
    keyValuePair.put("pageSize", pageSize)
    return this
  }

  public fun setPlatformId(platformId: Int?): UserFeedbackListInput {
    keyValuePair.put("platformId", platformId)
    return this
  }

  public fun setStartTime(startTime: String?): UserFeedbackListInput {
    keyValuePair.put("startTime", startTime)
    return this
  }

  public fun setStatus(status: Int?): UserFeedbackListInput {
    keyValuePair.put("status", status)
    return this
  }

  public fun setType(type: Int?): UserFeedbackListInput {
    keyValuePair.put("type", type)
    return this
  }

  public fun setUserId(userId: Long?): UserFeedbackListInput {
    keyValuePair.put("userId", userId)
    return this
  }

  public fun setUserName(userName: String?): UserFeedbackListInput {
    keyValuePair.put("userName", userName)
    return this
  }
}
