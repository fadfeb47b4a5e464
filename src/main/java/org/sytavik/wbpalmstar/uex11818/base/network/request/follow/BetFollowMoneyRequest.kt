package org.sytavik.wbpalmstar.uex11818.base.network.request.follow

/** Asks how much has been followed on a shared bet plan (project), for one turn or, without it, in all. */
class BetFollowMoneyRequest(
    val projectId: String?,
    val turnNum: String?,
)
