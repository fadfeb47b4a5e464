package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

/** Which shared bet plan (project) and turn to ask the followed amount of. */
class GetFollowPlanProjectMoneyInput(
    val projectId: String?,
    val turnNum: String?,
)
