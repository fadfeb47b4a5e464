/*
 * Collects the fields of a feedback reply into keyValuePair through chained setters that each
 * return this. bodyParams begins as that same map and is the only part serialized, under the JSON
 * name "keyValuePair".
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class UserReplyFeedbackInput() {
  /**
   * The value type Any is non-null, so these setters accept only non-null arguments, unlike the
   * nullable setters of the feedback list input.
   */
  @Transient
  private val keyValuePair: HashMap<String, Any> = hashMapOf()

  @Json(name = "keyValuePair")
  public var bodyParams: Map<String, Any> = keyValuePair

  public fun setContent(content: String): UserReplyFeedbackInput {
    keyValuePair.put("content", content)
    return this
  }

  public fun setFeedbackCode(feedbackCode: String): UserReplyFeedbackInput {
    keyValuePair.put("feedbackCode", feedbackCode)
    return this
  }

  public fun setStatus(status: Int): UserReplyFeedbackInput {
    keyValuePair.put("status", status)
    return this
  }

  public fun setType(type: Int): UserReplyFeedbackInput {
    keyValuePair.put("type", type)
    return this
  }
}
