package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager

/**
 * The inviter of a registration: the agent link the app was installed from (its invite code, or
 * its superior's id with the code when only one of them is known) wins over [typedCode], the code
 * the user typed, which is sent only when the app came from no agent link.
 */
fun RegisterInput.setInviteCodeParameter(typedCode: String): RegisterInput {
    val agentInfo = AppConfigManager.getAgentInfo()
    if (agentInfo.superUserId.isEmpty() && agentInfo.inviteCode.isEmpty()) {
        if (typedCode.isNotEmpty()) setInviteCode(typedCode)
    } else {
        setInviteCode(if (agentInfo.inviteCode.isEmpty() || agentInfo.superUserId.isEmpty()) agentInfo.inviteCode else "")
        setSuperId(agentInfo.superUserId)
    }
    return this
}
