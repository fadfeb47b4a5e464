package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity

/** The body of the lower-member queries (friends', bet and deposit commission): the page asked for. */
class MemberAgentQueryLowerRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 20,
)
