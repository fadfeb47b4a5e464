package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity

/** One level of the commission plan: its name, the team bet amount that reaches it, and its rate. */
data class CommissionLevelEntity(
    val name: String? = null,
    val betAmount: String? = null,
    val commRate: String? = null,
)
