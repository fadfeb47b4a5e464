package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

/** An agent's registration: the fields sent, by their keys. */
class RegisterAgentInput {
    var bodyParams: Map<String, Any?> = HashMap()
}
