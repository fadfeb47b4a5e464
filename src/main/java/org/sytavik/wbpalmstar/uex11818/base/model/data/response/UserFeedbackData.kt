package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * A list of feedback messages: the user's feedback list, or the messages of one feedback.
 */
@JsonClass(generateAdapter = true)
data class UserFeedbackData(
    val rows: MutableList<UserFeedbackDetailData>,
) : BaseResponseData()
