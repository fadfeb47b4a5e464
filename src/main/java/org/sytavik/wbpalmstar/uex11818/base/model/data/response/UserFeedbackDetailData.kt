package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * One feedback, or one message of a feedback's conversation. The feedback list hands it to the
 * detail screen as a Parcelable; the detail screen starts from an empty one when none is given.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class UserFeedbackDetailData(
    val id: Int,
    val userId: Int,
    val userName: String,
    val platformId: Number,
    val feedbackCode: String,
    // 反馈类型
    val type: Int,
    val content: String,
    val addTime: Long? = null,
    val lastFeedbackTime: Long? = null,
    var status: Int,
    // 回复轨迹
    var track: Int
) : Parcelable {

    /**
     * A message written here and shown before the server has it: by userId, with its content,
     * at updateDate (epoch millis).
     */
    constructor(userId: Int = 0, content: String = "", updateDate: Long? = null) : this(
        id = 0,
        userId = userId,
        userName = "",
        platformId = 0,
        feedbackCode = "",
        type = 0,
        content = content,
        addTime = updateDate,
        status = 0,
        track = 0
    )
}
