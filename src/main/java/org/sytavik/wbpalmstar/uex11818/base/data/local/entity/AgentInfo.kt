package org.sytavik.wbpalmstar.uex11818.base.data.local.entity

/** The agent the app was installed through: its user id and invite code ("" when none). */
data class AgentInfo(
    val superUserId: String,
    val inviteCode: String,
)
