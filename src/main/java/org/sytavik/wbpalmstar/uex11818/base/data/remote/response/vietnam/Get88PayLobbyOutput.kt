package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput

/**
 * The answer of the 88pay lobby ("/api/front/userrech/88pay/lobby").
 */
class Get88PayLobbyOutput : BaseOutput()
