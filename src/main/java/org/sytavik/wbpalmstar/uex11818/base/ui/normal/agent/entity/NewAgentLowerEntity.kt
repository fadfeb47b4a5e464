package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity

/**
 * One day of the agent's lower members (agent/AgentLowerAdapter's table): registrations, valid
 * bets, the commission rate and commission, the added or deducted amount, the first-deposit and
 * deposit commissions and the total.
 */
data class NewAgentLowerEntity(
    val statDate: String? = null,
    val regNumber: Int = 0,
    val totalValidAmount: Double = 0.0,
    val commRate: Double = 0.0,
    val commission: Double = 0.0,
    val addDeduct: Double = 0.0,
    val firstRechComm: Double = 0.0,
    val rechComm: Double = 0.0,
    val totalComm: Double = 0.0,
)
