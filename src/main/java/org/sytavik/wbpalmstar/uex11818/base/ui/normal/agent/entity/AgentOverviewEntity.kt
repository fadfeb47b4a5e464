package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity

/**
 * The member agent's overview: level, commission waiting to be collected (collectable from
 * minCommissionTransfer on) and earned in total, the promotion link and its share apps
 * (comma-separated), and today's, this month's and last month's team figures.
 */
data class AgentOverviewEntity(
    val levelName: String? = null,
    val commission: String? = null,
    val minCommissionTransfer: String? = null,
    val totalCommission: String? = null,
    val promoteAppSort: String? = null,
    val promotionLink: String? = null,
    val todayData: AgentStatisticsEntity? = null,
    val monthData: AgentStatisticsEntity? = null,
    val lastMonthData: AgentStatisticsEntity? = null,
)
