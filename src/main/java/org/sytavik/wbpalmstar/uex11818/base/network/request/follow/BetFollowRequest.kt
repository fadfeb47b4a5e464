package org.sytavik.wbpalmstar.uex11818.base.network.request.follow

/** Follows a shared bet plan (project) for a turn with the follower's own stake. */
class BetFollowRequest(
    val projectId: String?,
    val turnNum: String?,
    val money: Double,
)
