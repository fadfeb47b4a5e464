package org.sytavik.wbpalmstar.uex11818.base.data.local.entity

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput

/**
 * The user notices to pop up, or, when loading them failed (userNoticeList null), the error to
 * show instead.
 */
class UserMsgEntity(
    val userNoticeList: List<TimelineOutput.UserNotice>?,
    val error: ErrorOutput = ErrorOutput(),
)
