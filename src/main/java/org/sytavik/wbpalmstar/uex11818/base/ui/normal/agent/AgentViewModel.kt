package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

/**
 * The member-agent view model is agent.AgentViewModel; the invite-friends screens name it from
 * this package. One class, so every tab of the activity reaches the same instance.
 */
typealias AgentViewModel = agent.AgentViewModel
