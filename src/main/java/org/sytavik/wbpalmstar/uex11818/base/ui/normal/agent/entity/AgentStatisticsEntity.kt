package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity

/** A period's figures of the member's team: new sign-ups, active players, bets, commission and deposits. */
data class AgentStatisticsEntity(
    val newRegister: String? = null,
    val validPlayer: String? = null,
    val validBetAmount: String? = null,
    val commission: String? = null,
    val teamFirstRechMoney: String? = null,
    val teamRechMoney: String? = null,
)
